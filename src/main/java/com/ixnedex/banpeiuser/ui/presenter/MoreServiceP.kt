/*
 * Fetches the service list for a fixed city name and shows it in a refreshable list. getDataList
 * builds the request through a UseCase. On success it logs the result, stops the refresh indicator
 * and replaces the adapter rows, and on failure it only stops the indicator. No loading dialog or
 * page number is involved, so each call reloads the full list.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context
import android.util.Log

import com.belsara.http.UseCase
import com.belsara.model.ArrayEntity
import com.ixnedex.banpeiuser.model.ServiceEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.IRefreshV
import com.sky.api.OnRequestCallback
import com.sky.base.RefreshP

import io.reactivex.Observable

class MoreServiceP(context: Context) : RefreshP<IRefreshV<ServiceEntity>>(context) {
    /**
     * A pull-to-refresh indicator is turned off after either callback.
     */
    override fun getDataList() {
        object : UseCase<ArrayEntity<ServiceEntity>>() {
            override fun buildObservable(): Observable<ArrayEntity<ServiceEntity>> {
                // The city is fixed in code; callers cannot request another one.
                return  HttpUtils.getInstance().getServiceList("北京市")
            }
        }.subscribe(object : OnRequestCallback<ArrayEntity<ServiceEntity>> {
            override fun onSuccess(data: ArrayEntity<ServiceEntity>) {
                Log.i("shuju",data.result.toString())
                mView.setRefreshing(false)
                mView.setAdapterList(data.result)

            }

            // The adapter is not touched here, so rows from an earlier success stay on screen
            // after a failure.
            override fun onFail(error: ErrorMes) {
                mView.setRefreshing(false)
            }
        })
    }

}
