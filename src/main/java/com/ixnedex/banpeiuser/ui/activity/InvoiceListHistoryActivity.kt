/*
 * Shows the invoices the user has applied for, loaded by InvoiceListHisP into a recycler list.
 * Each row shows the title, the status, the content, the amount and the creation time. A tap opens
 * the detail screen for that invoice's id.
 */
package com.ixnedex.banpeiuser.ui.activity

import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.InvoiceEntity
import com.ixnedex.banpeiuser.ui.presenter.InvoiceListHisP
import com.ixnedex.banpeiuser.utils.ActJump
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.base.RecyclerPActivity

/**
 * 开票历史：已申请的发票，点开看发票详情。
 */
class InvoiceListHistoryActivity : RecyclerPActivity<InvoiceEntity, InvoiceListHisP>() {

    override fun creatPresenter(): InvoiceListHisP {
        return InvoiceListHisP(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_recycler
    }

    override fun initialize() {
        super.initialize()
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        baseTitle.setLeftButton(R.mipmap.left_arrow)
        setToolbarTitle("开票历史")
    }

    override fun creatAdapter() {
        adapter = object : RecyclerAdapter<InvoiceEntity>(R.layout.adapter_invoice_history) {
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                val entity = datas[position]
                holder.setText(R.id.tvTitle, entity.getTitle())
                // 状态 1待开票 2已开票, as the invoice detail reads it
                holder.setText(R.id.tvStatus, if (entity.getStatus() == 2) "已开票" else "待开票")
                holder.setText(R.id.tvContent, entity.getContent())
                holder.setText(R.id.tvPrice, entity.amountStr + "元")
                holder.setText(R.id.tvTime, entity.getCreateTime())
            }
        }
        adapter.setOnItemClickListener { _, position ->
            adapter.getDatas()[position].getId()?.let { ActJump.toInVoiceHistory(this, it) }
        }
    }
}
