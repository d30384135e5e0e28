/*
 * Loads the invoice history page by page for a refreshable list view; RefreshP supplies page and
 * totalCount, and getDataList is the page fetch it drives. Each response updates totalCount,
 * toggles the empty hint, and either replaces or extends the adapter list.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.InvoiceEntity
import com.ixnedex.banpeiuser.model.pending.ArrayResultEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.IRefreshV
import com.sky.api.OnRequestCallback
import com.sky.base.RefreshP

import io.reactivex.Observable

class InvoiceListHisP
constructor(context: Context) : RefreshP<IRefreshV<InvoiceEntity>>(context) {

    override fun getDataList() {
        mView.showLoading()
        object : UseCase<ObjectEntity<ArrayResultEntity<InvoiceEntity>>>() {
            override fun buildObservable(): Observable<ObjectEntity<ArrayResultEntity<InvoiceEntity>>> =
                HttpUtils.getInstance()
                    .getInvoiceList(page)
        }.subscribe(object : OnRequestCallback<ObjectEntity<ArrayResultEntity<InvoiceEntity>>> {
            override fun onSuccess(data: ObjectEntity<ArrayResultEntity<InvoiceEntity>>) {
                mView.disLoading()
                mView.setRefreshing(false)
                totalCount = data.result.totalCount
                val data = data.result.items!!
                // An empty page shows both a toast and the hint view, on later pages as well as on
                // the first.
                if (data.isEmpty())  {
                    mView.showToast(R.string.toast_no_data)
                    mView.addHintView()
                } else {
                    mView.removeHintView()
                }
                // Page 1 replaces the list, as on a refresh; for example, page 2 with 10 items
                // appends them after the page 1 rows.
                if (page == 1)
                    mView.setAdapterList(data)
                else
                    mView.addAdapterList(data)
            }

            override fun onFail(error: ErrorMes) {
                mView.disLoading()
                mView.setRefreshing(false)
                // Unlike the success path, failure leaves the hint view and the list as they were.
                mView.showToast(error.message)
            }
        })
    }
}
