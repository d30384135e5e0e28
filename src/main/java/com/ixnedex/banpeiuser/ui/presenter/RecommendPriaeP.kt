/*
 * On load, calls the register-and-login endpoint and stores the returned token in the shared
 * Carry.tokens_user field. A failure shows a long toast. The view is never touched, so the
 * presenter is built without one.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context

import com.belsara.Carry
import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.api.view.IRecommendPriaeV
import com.ixnedex.banpeiuser.model.LoginOutputEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BasePresenter
import com.sky.utils.ToastUtils

import io.reactivex.Observable

class RecommendPriaeP(context: Context) : BasePresenter<IRecommendPriaeV>(context) {

    override fun loadData() {

        // 推荐人注册
        object : UseCase<ObjectEntity<LoginOutputEntity>>(){

            override fun buildObservable(): Observable<ObjectEntity<LoginOutputEntity>> {

                return HttpUtils.getInstance().GetRegisterLogin()
            }

        }.subscribe(object : OnRequestCallback<ObjectEntity<LoginOutputEntity>>{

            override fun onSuccess(data: ObjectEntity<LoginOutputEntity>?) {

                // If the response or its result is null, token is null and tokens_user is
                // overwritten with null.
                val token = data?.result?.token
                Carry.tokens_user = token
            }

            override fun onFail(error: ErrorMes) {

                ToastUtils.showLong(context, "注册失败")
            }
        })
    }
}
