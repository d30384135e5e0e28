/*
 * Lists the trips that the presenter loads and keeps each trip's chosen state on the entity
 * itself, with a footer showing the count and sum of the chosen trips. A tap flips isCheck on that
 * entity and redraws only its row. Every path that changes the data or the choice then calls
 * showTotal, so the footer keeps up with the list. toInvoice collects the chosen trips and hands
 * them on through ActJump.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.view.View
import android.widget.CheckBox

import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.InvoiceEntity
import com.ixnedex.banpeiuser.ui.presenter.InvoiceListP
import com.ixnedex.banpeiuser.utils.ActJump
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.base.RecyclerPActivity
import com.sky.model.Extra
import com.sky.utils.TextUtil

import kotlinx.android.synthetic.main.activity_invoice_list.*

/**
 * 按行程开票：列出还没开票的已付订单，勾选后“下一步”去填写发票。
 * The invoice form gets an Extra<String> whose entities are the chosen order numbers and whose
 * text is their summed amount; after an invoice is sent (event 2006) the presenter reloads the
 * list, which clears the choice.
 */
class InvoiceListActivity : RecyclerPActivity<InvoiceEntity, InvoiceListP>() {

    override fun creatPresenter(): InvoiceListP {
        return InvoiceListP(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_invoice_list
    }

    override fun initialize() {
        super.initialize()
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        baseTitle.setLeftButton(R.mipmap.left_arrow)
        setToolbarTitle("按行程开票")
        tvInvoiceNext.setOnClickListener { toInvoice() }
        // Fills the footer at once, before the first load arrives.
        showTotal()
    }

    override fun creatAdapter() {
        adapter = object : RecyclerAdapter<InvoiceEntity>(R.layout.adapter_invoice_list) {
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                val entity = datas[position]
                holder.getView<CheckBox>(R.id.invoice_check).isChecked = entity.isCheck()
                holder.setText(R.id.tvTime, entity.getBookTime())
                holder.setText(R.id.tvStart, "始发地：" + (entity.getStarAddress() ?: ""))
                holder.setText(R.id.tvEnd, "目的地：" + (entity.getEndAddress() ?: ""))
                holder.setText(R.id.tvPrice, entity.amountStr + "元")
            }
        }
        // A tap toggles the trip in or out of the invoice.
        adapter.setOnItemClickListener { _, position ->
            val entity = adapter.getDatas()[position]
            entity.setCheck(!entity.isCheck())
            adapter.notifyItemChanged(position)
            showTotal()
        }
    }

    override fun setAdapterList(list: MutableList<InvoiceEntity>?) {
        // Replacing the data can drop or reset the choice, so the count and sum are recomputed
        // from the new list.
        super.setAdapterList(list)
        showTotal()
    }

    override fun addAdapterList(list: MutableList<InvoiceEntity>?) {
        // Appended pages may hold already checked trips, so the total is refreshed here too.
        super.addAdapterList(list)
        showTotal()
    }

    override fun addHintView() {
        tvInvoiceEmpty.visibility = View.VISIBLE
    }

    override fun removeHintView() {
        tvInvoiceEmpty.visibility = View.GONE
    }

    private fun checkedList(): List<InvoiceEntity> {
        return adapter.getDatas().filter { it.isCheck() }
    }

    private fun showTotal() {
        val checked = checkedList()
        // Only checked trips count. For example, chosen trips of 30 and 45 give a count of 2 and a
        // sum of 75 before formatting. With none chosen, the count and the sum are both 0.
        val amount = checked.sumOf { it.getAmount() }
        tvInvoiceTotal.text = "已选${checked.size}个行程，共${TextUtil.formatInt().format(amount)}元"
    }

    private fun toInvoice() {
        val checked = checkedList()
        // An empty choice stops here with a toast, so the invoice form never opens without trips.
        if (checked.isEmpty()) {
            showToast("请选择需要开票的行程")
            return
        }
        val orderNos = ArrayList<String>()
        // Trips with a null order number are left out of the list, but their amount still counts
        // in the sum below.
        checked.forEach { entity -> entity.getOrderNo()?.let { orderNos.add(it) } }
        val extra = Extra<String>(orderNos)
        // Uses the same formatter as the footer, so the form receives the figure the user saw.
        extra.text = TextUtil.formatInt().format(checked.sumOf { it.getAmount() })
        ActJump.toInvoice(this, extra)
    }
}
