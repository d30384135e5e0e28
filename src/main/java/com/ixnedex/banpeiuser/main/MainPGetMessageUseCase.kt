/*
 * Use case that requests the full message list from the HttpUtils singleton, takes no input and
 * produces an AllMessageEntity wrapped in ObjectEntity.
 */
package com.ixnedex.banpeiuser.main

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.ui.presenter.AllMessageEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import io.reactivex.Observable

class MainPGetMessageUseCase : UseCase<ObjectEntity<AllMessageEntity>>() {
    override fun buildObservable(): Observable<ObjectEntity<AllMessageEntity>> {
        return HttpUtils.getInstance().GetAllMessageList()
    }
}
