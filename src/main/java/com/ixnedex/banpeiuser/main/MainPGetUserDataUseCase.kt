/*
 * Use case that fetches user info from HttpUtils without arguments, wrapping the UserEntity result
 * in ObjectEntity.
 */
package com.ixnedex.banpeiuser.main

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.model.UserEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import io.reactivex.Observable

class MainPGetUserDataUseCase : UseCase<ObjectEntity<UserEntity>>() {

    override fun buildObservable(): Observable<ObjectEntity<UserEntity>> {
        return HttpUtils.getInstance().getUserInfo()
    }

}
