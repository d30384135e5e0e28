/*
 * Loads one invoice's detail for display: loadData reads the id passed as extras, requests the
 * detail and hands the result to the view.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.api.presenter.IInvoiceHistoryP
import com.ixnedex.banpeiuser.api.view.IInvoiceHistoryV
import com.ixnedex.banpeiuser.model.InvoiceHistoryEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BasePresenter

import io.reactivex.Observable

/**
 * Detail: 发票详情
 */

class InvoiceHistoryP
constructor(context: Context) : BasePresenter<IInvoiceHistoryV>(context), IInvoiceHistoryP {

    internal var id: String? = null

    override fun loadData() {
        //按上一个页面传入的发票ID加载详情
        mView.showLoading()
        // Null extras fall back to an empty string, and any other value is used through toString.
        id = getExtras()?.toString() ?: ""
        object : UseCase<ObjectEntity<InvoiceHistoryEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<InvoiceHistoryEntity>> =
                HttpUtils.getInstance().GetInvoiceDetail(id)
        }.subscribe(object : OnRequestCallback<ObjectEntity<InvoiceHistoryEntity>> {
            // Failure only hides the loading indicator; no message is shown and the view is left
            // unset.
            override fun onFail(error: ErrorMes) {
                mView.disLoading()
            }

            override fun onSuccess(data: ObjectEntity<InvoiceHistoryEntity>) {
                mView.disLoading()
                mView.setInvoice(data.result)
            }
        })
    }
}
