/*
 * Pages through the list returned by GetNoInvoicOrderList for a refreshable view, with page and
 * totalCount kept by RefreshP. It also listens on the event bus: a C.INVOICE event, such as the
 * one InvoiceP posts after a submission, restarts the list from page 1.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.model.InvoiceEntity
import com.ixnedex.banpeiuser.model.pending.ArrayResultEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.IRefreshV
import com.sky.api.OnRequestCallback
import com.sky.base.RefreshP
import com.sky.rxbus.DefaultBus

import io.reactivex.Observable

class InvoiceListP
constructor(context: Context) : RefreshP<IRefreshV<InvoiceEntity>>(context) {

    override fun getDataList() {
        mView.showLoading()
        object : UseCase<ObjectEntity<ArrayResultEntity<InvoiceEntity>>>() {
            override fun buildObservable(): Observable<ObjectEntity<ArrayResultEntity<InvoiceEntity>>> =
                HttpUtils.getInstance()
                    .GetNoInvoicOrderList(page)
        }.subscribe(object : OnRequestCallback<ObjectEntity<ArrayResultEntity<InvoiceEntity>>> {
            override fun onSuccess(data: ObjectEntity<ArrayResultEntity<InvoiceEntity>>) {
                mView.disLoading()
                mView.setRefreshing(false)
                totalCount = data.result.totalCount
                val data = data.result.items!!
                // No toast here; only the hint view is toggled, by whether this page came back
                // empty.
                if (data.isEmpty()) {
                    mView.addHintView()
                } else {
                    mView.removeHintView()
                }
                if (page == 1)
                    mView.setAdapterList(data)
                else
                    mView.addAdapterList(data)
            }

            // Failure is silent apart from ending the loading and refresh indicators.
            override fun onFail(error: ErrorMes) {
                mView.disLoading()
                mView.setRefreshing(false)
            }
        })
    }

    override fun onReceiveEvent(event: DefaultBus<*>?) {
        // Base handling runs first, and the reset below applies only to C.INVOICE.
        super.onReceiveEvent(event)
        if (event!!.code == C.INVOICE) {
            // Resetting page to 1 makes getDataList replace the adapter list instead of appending
            // to it.
            page = 1
            getDataList()
        }
    }
}
