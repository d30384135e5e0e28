/*
 * Use case whose observable is the app update check from the HttpUtils singleton, yielding an
 * UpdateAppEntity wrapped in ObjectEntity.
 */
package com.ixnedex.banpeiuser.main

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.model.UpdateAppEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import io.reactivex.Observable

class MainPCheckUploadUseCase : UseCase<ObjectEntity<UpdateAppEntity>>() {
    override fun buildObservable(): Observable<ObjectEntity<UpdateAppEntity>> {
        return HttpUtils.getInstance().checkUpdate()
    }

}
