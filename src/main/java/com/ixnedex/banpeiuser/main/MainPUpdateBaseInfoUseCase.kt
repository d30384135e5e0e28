/*
 * Use case that sends the given DeviceParams through the HttpUtils base-info update. The reply is
 * typed only as ObjectEntity of star.
 */
package com.ixnedex.banpeiuser.main

import com.belsara.http.UseCase
import com.belsara.model.DeviceParams
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import io.reactivex.Observable

class MainPUpdateBaseInfoUseCase(private val params: DeviceParams) : UseCase<ObjectEntity<*>>() {

    override fun buildObservable(): Observable<ObjectEntity<*>> {
        return HttpUtils.getInstance().UpdateBaseInfo(params)
    }

}
