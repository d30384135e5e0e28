/*
 * Shows one list of the user's orders, with no tabs. Each row takes its status text, colours and
 * amount from its own order's status code, and tapping any row opens the navigation screen.
 * initialize passes status 0 to the presenter and refreshes once; getStatusList is called only
 * from there. The row binder and the click listener both read the adapter's datas at the same
 * position. An empty-list view is created by addHintView on first need and hidden before each
 * reload.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.OrderEntity
import com.ixnedex.banpeiuser.ui.presenter.OrderListPSingle
import com.ixnedex.banpeiuser.utils.ActJump
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.base.RecyclerPActivity
import com.squareup.picasso.Picasso

class OrderListSingleActivity : RecyclerPActivity<OrderEntity, OrderListPSingle>() {

    override fun creatPresenter(): OrderListPSingle = OrderListPSingle(this)
    private var noDataView: View? = null

    override fun initialize() {
        super.initialize()
        setToolbarRightTitle("开发票")
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        findViewById<TextView>(R.id.tvRight).setOnClickListener { ActJump.toOpenInvo(this) }
        // Loads once on start with status code 0.
        getStatusList(0)
    }

    private fun getStatusList(index: Int) {
        removeHintView()
        // The argument goes to the presenter unchanged as the status code.
        presenter.status = index
        presenter.onRefresh()

    }


    override fun creatAdapter() {
        adapter = object : RecyclerAdapter<OrderEntity>(R.layout.adapter_orderlist_single) {
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                val entity = datas[position]

                holder.setText(R.id.tv_carType, entity.carGroupName.toString())
                val tv_orderStates = holder.getView(R.id.tv_orderStates) as TextView
                val money_text_layout = holder.getView(R.id.money_text_layout) as RelativeLayout
                val moneyText = holder.getView(R.id.moneyText) as TextView

                // Codes 0 through 6 all show as in progress, with the amount hidden. Code 7 shows
                // the amount in red as awaiting payment, and code 8 shows it in grey as completed.
                // Any other code sets nothing here, so these views keep what they already held.
                when (entity.status) {
                    //进行中
                    0, 1, 2, 3, 4, 5, 6 -> {
                        tv_orderStates.text = "进行中 >"
                        tv_orderStates.setTextColor(resources.getColor(R.color.text_orange))
                        money_text_layout.visibility = View.GONE

                    }
                    //待支付
                    7 -> {
                        tv_orderStates.text = "待支付 >"
                        tv_orderStates.setTextColor(resources.getColor(R.color.text_red_new))
                        money_text_layout.visibility = View.VISIBLE
                        // The amount is printed as an integer through toInt. If amount is a Double
                        // such as 35.8, the fraction is dropped and the text is "￥35".
                        moneyText.text = "￥" + entity.amount?.toInt()
                        moneyText.setBackgroundResource(R.drawable.shape_rect_backgroud_red_line_red_corner90)
                        moneyText.setTextColor(resources.getColor(R.color.text_red_new))
                    }
                    8 -> {
                        tv_orderStates.text = "已完成 >"
                        tv_orderStates.setTextColor(resources.getColor(R.color.color_66))
                        money_text_layout.visibility = View.VISIBLE
                        moneyText.text = "￥" + entity.amount?.toInt()
                        moneyText.setBackgroundResource(R.drawable.shape_rect_backgroud_gray_line_gray_corner90)
                        moneyText.setTextColor(resources.getColor(R.color.color_99))
                    }
                }

                // The !! makes binding throw NullPointerException if either address is null.
                holder.setText(R.id.starAddress, entity.starAddress!!)
                holder.setText(R.id.endAddress, entity.endAddress!!)
                holder.setText(R.id.order_time, entity.bookTime)

                val iv_status = holder.getView(R.id.iv_status) as ImageView
                // Vehicle groups 1 to 4 each load a fixed image through Picasso; any other value
                // loads nothing into iv_status.
                when (entity.vehicleGroup) {
                    1 -> Picasso.with(context).load(R.mipmap.xianghuo).into(iv_status)
                    2 -> Picasso.with(context).load(R.mipmap.zhongxingjinbei).into(iv_status)
                    3 -> Picasso.with(context).load(R.mipmap.mianbaoche).into(iv_status)

                    4 -> Picasso.with(context).load(R.mipmap.yiweike).into(iv_status)
                }
            }


        }
        adapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, i: Int) {
                val entity = adapter.datas[i]
                // Every row, whatever its status, opens the navigation screen. A null orderNo
                // throws here.
                ActJump.toOrderNavi(this@OrderListSingleActivity, entity.orderNo!!)


            }
        })


    }


    override fun removeHintView() {
        // Does nothing until addHintView has created the view.
        if (noDataView != null) {
            noDataView!!.visibility = View.GONE
        }
    }

    override fun addHintView() {
        if (noDataView != null) {
            noDataView!!.visibility = View.VISIBLE
            return
        }
        val from = LayoutInflater.from(this)
        // The empty-list view is added once; later calls show the same view again.
        noDataView = from.inflate(R.layout.item_nodata, null)
        noDataView?.findViewById<ImageView>(R.id.imageNoData)?.setBackgroundResource(R.mipmap.user_noorder_bg)
        noDataView?.findViewById<TextView>(R.id.no_order_text)?.visibility = View.VISIBLE
        addContentView(noDataView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_orderlist_single
    }

}
