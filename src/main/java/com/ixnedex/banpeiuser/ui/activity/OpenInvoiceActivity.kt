/*
 * Entry screen for invoicing with three rows, each using this activity as its click listener. The
 * issue row first runs CanInvoiceUseCase, then opens the invoice list or shows a toast. The rule
 * row fetches rule text through InvoiceRuleUseCase and opens it in a web page titled 开票规则. The
 * history row opens directly with no request.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.view.View
import android.widget.LinearLayout

import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.utils.ActJump
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BaseNoPActivity
import com.sky.utils.ToastUtils

/**
 * @des 开发票入口
 *
 */
class OpenInvoiceActivity : BaseNoPActivity(), View.OnClickListener {

    override fun getLayoutResId(): Int {
        return R.layout.activity_open_invoice_new
    }

    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        findViewById<LinearLayout>(R.id.invoice_icon).setOnClickListener(this) //开发票
        findViewById<LinearLayout>(R.id.invoice_rule).setOnClickListener(this) //开票规则
        findViewById<LinearLayout>(R.id.invoice_history).setOnClickListener(this) //开票历史
    }


    override fun onClick(v: View?) {
        // v is asserted non-null; a click on any view other than the three registered rows does
        // nothing.
        when (v!!.id) {
            R.id.invoice_icon //开发票
            -> {
                CanInvoiceUseCase().subscribe(object : OnRequestCallback<ObjectEntity<Boolean>> {
                    // The Boolean inside data is not read, so any successful response opens the
                    // invoice list; only onFail shows the toast.
                    override fun onSuccess(data: ObjectEntity<Boolean>?) {
                        ActJump.toInvoiceList(this@OpenInvoiceActivity)
                    }

                    override fun onFail(error: ErrorMes?) {
                        ToastUtils.showShort(this@OpenInvoiceActivity, "当前无订单可开票")
                    }


                })

            }

            R.id.invoice_rule //开票规则
            -> {
                // A null result opens nothing inside onSuccess; failures are silently
                // ignored.
                InvoiceRuleUseCase().subscribe(object: OnRequestCallback<ObjectEntity<String>>{
                    override fun onSuccess(data: ObjectEntity<String>?) {
                        data?.result?.let { ActJump.toWebActivity(this@OpenInvoiceActivity, "开票规则", it) }
                    }

                    override fun onFail(error: ErrorMes?) {

                    }
                })
            }
            // Navigates at once without asking the server first.
            R.id.invoice_history //开票历史
            -> ActJump.toInVoiceListHistory(this)
        }
    }


}
