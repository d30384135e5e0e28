/*
 * Shows the invoicing home screen with three tappable rows, all handled by one click listener that
 * either navigates at once or first makes a network request. The history row opens the invoice
 * history list directly. The rule row fetches a string through HttpUtils and hands it to a web
 * page with the rule heading as its title. The invoice row asks the server whether invoicing is
 * possible, opens the invoicable order list only on a true reply, and otherwise shows a toast.
 */
package com.ixnedex.banpeiuser.main.Invoice

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BaseNoPActivity
import com.sky.utils.ToastUtils
import io.reactivex.Observable

/**
 * Invoice
 * 开票首页
 *
 */
class OpenInvoiceActivity : BaseNoPActivity(), View.OnClickListener {

    override fun getLayoutResId(): Int = R.layout.activity_open_invoice_new


    /**
     * Sets the status bar styling, then registers this activity as the listener for all three
     * rows, so onClick tells them apart by view id.
     */
    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        findViewById<LinearLayout>(R.id.invoice_icon).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.invoice_rule).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.invoice_history).setOnClickListener(this)
    }


    @SuppressLint("CheckResult")
    override fun onClick(v: View?) {
        // A view whose id matches none of the three branches does nothing.
        when (v!!.id) {
            R.id.invoice_history -> {
                ActJump.toInVoiceListHistory(this)    //开票历史
            }
            R.id.invoice_rule     //开票规则
            -> {
                object : UseCase<ObjectEntity<String>>() {
                    /**
                     * The UseCase wraps the rule request; subscribing starts it and delivers the
                     * ObjectEntity to the callback below.
                     */
                    override fun buildObservable(): Observable<ObjectEntity<String>> = HttpUtils.getInstance().GetInvoiceRule()
                }.subscribe(object : OnRequestCallback<ObjectEntity<String>> {
                    // A failed rule request is ignored: no page opens and no message is shown.
                    override fun onFail(error: ErrorMes) {}
                    override fun onSuccess(data: ObjectEntity<String>?) {
                        // The result string is passed straight to the web page, and the !!
                        // requires both the reply and its result to be non-null.
                        ActJump.toWebActivity(
                            this@OpenInvoiceActivity,
                            "开票规则",
                            data?.result!!
                        )
                    }
                })
            }
            R.id.invoice_icon    //开发票
            -> {
                // This request acts as a gate: the order list opens only when the reply says yes.
                object : UseCase<ObjectEntity<Boolean>>() {
                    override fun buildObservable(): Observable<ObjectEntity<Boolean>> = HttpUtils.getInstance().IsCanInvoic()

                }.subscribe(object : OnRequestCallback<ObjectEntity<Boolean>> {
                    // Only an explicit true opens the list; false or a null result falls through
                    // to the toast, which is the same message the failure path shows.
                    override fun onSuccess(data: ObjectEntity<Boolean>) {
                        //  打开可开票订单列表
                        if (data.result == true) ActJump.toInvoiceList(this@OpenInvoiceActivity)
                        else ToastUtils.showShort(this@OpenInvoiceActivity, "当前无订单可开票")
                    }

                    override fun onFail(error: ErrorMes) {
                        ToastUtils.showShort(this@OpenInvoiceActivity, "当前无订单可开票")
                    }
                })


            }

        }
    }

}
