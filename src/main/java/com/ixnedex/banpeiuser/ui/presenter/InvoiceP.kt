/*
 * Submits an invoice request: loadData reads an Extra<String> from extras and shows its text as
 * the price. submitInvoice fills the order number from the same Extra before sending, so loadData
 * must run before submitInvoice.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.api.presenter.IInvoiceP
import com.ixnedex.banpeiuser.api.view.IInvoiceV
import com.ixnedex.banpeiuser.model.params.InvoiceParams
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BasePresenter
import com.sky.model.Extra

import io.reactivex.Observable

class InvoiceP
constructor(context: Context) : BasePresenter<IInvoiceV>(context), IInvoiceP {

    private var extra: Extra<String>? = null

    override fun loadData() {
        extra = getExtras() as Extra<String>
        mView.setPrice(extra!!.text + "元")
    }

    override fun submitInvoice(params: InvoiceParams) {

        // The order number comes from extra.entities and overwrites any value the caller set in
        // params.
        params.orderNo = extra!!.entities
        //提交发票订单
        object : UseCase<ObjectEntity<*>>() {
            override fun buildObservable(): Observable<ObjectEntity<*>> {
                return HttpUtils.getInstance().AddInvoice(params) as Observable<ObjectEntity<*>>
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<*>> {
            override fun onFail(error: ErrorMes) {
                mView.showToast(error.message)
            }

            override fun onSuccess(data: ObjectEntity<*>) {
                mView.showToast(data.msg)
                // C.INVOICE makes InvoiceListP reload from page 1, and it is sent before the
                // screen finishes.
                sendEvent(C.INVOICE)
                mView.finish()
            }
        })
    }
}
