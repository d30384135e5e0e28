/*
 * Use case that fetches the unread-message status through HttpUtils, passing a new MessageParams
 * on each build, with a ReadEntity as the result.
 */
package com.ixnedex.banpeiuser.main

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.model.ReadEntity
import com.ixnedex.banpeiuser.model.params.MessageParams
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import io.reactivex.Observable

class MainPGetHasNoReadUseCase : UseCase<ObjectEntity<ReadEntity>>() {

    override fun buildObservable(): Observable<ObjectEntity<ReadEntity>> {
        return HttpUtils.getInstance().GetHasNoRead(MessageParams())
    }

}
