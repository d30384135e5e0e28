/*
 * Use case that sends the regId given at construction to setMobileId on HttpUtils, leaving the
 * reply's payload untyped.
 */
package com.ixnedex.banpeiuser.main

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import io.reactivex.Observable

class MainPUpdateJPushDeviceUseCase(private val regId: String): UseCase<ObjectEntity<*>>() {

    override fun buildObservable(): Observable<ObjectEntity<*>> {
        return HttpUtils.getInstance().setMobileId(regId)
    }

}
