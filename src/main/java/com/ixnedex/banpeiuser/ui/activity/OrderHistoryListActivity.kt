/*
 * Lists a user's past orders, building on RecyclerPActivity with an OrderHistoryListP presenter.
 * creatAdapter binds each OrderEntity to an adapter_orderlist row: a booking-type label, a state
 * label, start and end addresses, and the booking time. The state label text comes from the
 * presenter, which looks up a string array using a status code from the entity.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.view.View
import android.widget.TextView
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.OrderEntity
import com.ixnedex.banpeiuser.ui.presenter.OrderHistoryListP
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.base.RecyclerPActivity
import com.sky.widget.ScrollingTextView

/**
 * @Description: 历史订单列表
 */
class OrderHistoryListActivity : RecyclerPActivity<OrderEntity,OrderHistoryListP>() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_recycler
    }

    override fun creatAdapter() {
        adapter = object : RecyclerAdapter<OrderEntity>(R.layout.adapter_orderlist) {
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                val itemView = holder.itemView
                val entity = datas.get(position)

                val tvOrderType = itemView.findViewById(R.id.tvOrderType) as TextView
                val tvOrderState = itemView.findViewById(R.id.tvOrderState) as TextView
                // bookType 1 gives "即时订单", and any other value gives "预约订单".
                tvOrderType.text = if (entity.bookType == 1) "即时订单" else "预约订单"
                // The state label is hidden when status is 8 and evaluateStatus is 1. Otherwise a
                // nonzero cancelStatus wins and selects from R.array.cancel. Failing that, status
                // 8 selects from R.array.evaluate using evaluateStatus, and anything else selects
                // from R.array.order_status using status. For example, status 8, evaluateStatus 0
                // and cancelStatus 0 uses entry 0 of the evaluate array.
                if (entity.status == 8 && entity.evaluateStatus == 1) { //评价完成
                    tvOrderState.visibility = View.GONE
                } else {
                    val text = if (entity.cancelStatus != 0) //是否是取消状态
                        presenter.getStringArray(R.array.cancel, entity.cancelStatus)
                    else if (entity.status == 8) //是否评论
                        presenter.getStringArray(R.array.evaluate, entity.evaluateStatus)
                    else
                        presenter.getStringArray(R.array.order_status, entity.status)
                    tvOrderState.text = text
                }

                val tvStart = itemView.findViewById(R.id.tvStart) as ScrollingTextView
                tvStart.text ="始发地：" + entity.starAddress
                val tvEnd = itemView.findViewById(R.id.tvEnd) as ScrollingTextView
                tvEnd.text ="目的地：" + entity.endAddress
                holder.setText(R.id.tvTime, entity.bookTime)
            }

        };
    }

    override fun creatPresenter(): OrderHistoryListP = OrderHistoryListP(this)

    override fun initialize() {
        // The base class setup runs first, then the toolbar colours and back-arrow icon are
        // applied on top of it.
        super.initialize()
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        baseTitle.setLeftButton(R.mipmap.left_arrow)
    }
}
