/*
 * Fetches the endorsement user information when loadData runs and passes its result to the view's
 * setMyBonus. A null response is ignored, and a failed request leaves the view unchanged.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.api.view.IDriverFV
import com.ixnedex.banpeiuser.model.ArrayEndorser
import com.ixnedex.banpeiuser.model.UserCorrelation
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BasePresenter

import io.reactivex.Observable

class DriverFP(context: Context, view: IDriverFV) : BasePresenter<IDriverFV>(context, view) {
    override fun loadData() {
        getInfo()
    }

    private fun getInfo() {
        object : UseCase<ObjectEntity<ArrayEndorser<UserCorrelation>>>() {
            override fun buildObservable(): Observable<ObjectEntity<ArrayEndorser<UserCorrelation>>> =
                HttpUtils.getInstance().GetEndorseUserInfo()
        }.subscribe(object : OnRequestCallback<ObjectEntity<ArrayEndorser<UserCorrelation>>?> {

            override fun onSuccess(data: ObjectEntity<ArrayEndorser<UserCorrelation>>?) {
                // A null response ends the callback before the view is touched.
                if (data == null) return
                mView.setMyBonus(data.result)
            }

            // Failures are swallowed: no message is shown and the view is not called.
            override fun onFail(error: ErrorMes?) {
            }
        })
    }
}
