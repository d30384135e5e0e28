/*
 * Shows the user's orders in a five-tab list. Each tab picks one order status code, passes it to
 * the presenter and reloads, while the adapter draws the rows and routes taps. The tab texts,
 * underlines and status codes sit in three arrays that share one index. The presenter's status
 * field is the shared state: getStatusList writes it and the row binder reads it, so every row
 * shows the icon of the selected tab. An empty result shows a lazily created hint view, which is
 * hidden again before each reload.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.OrderEntity
import com.ixnedex.banpeiuser.ui.presenter.OrderListPNew
import com.ixnedex.banpeiuser.utils.ActJump
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.base.RecyclerPActivity

class OrderListNewActivity : RecyclerPActivity<OrderEntity, OrderListPNew>() {

    override fun creatPresenter(): OrderListPNew = OrderListPNew(this)
    /*1已完成、2进行中、3待评价、4已取消、5待支付*/
    val status: IntArray = intArrayOf(2, 5, 3, 1, 4)
    private var noDataView: View? = null
    private lateinit var tvs: Array<TextView>
    lateinit var lines: Array<View>
    override fun initialize() {
        super.initialize()
        setToolbarRightTitle("开发票")
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        findViewById<TextView>(R.id.tvRight).setOnClickListener { ActJump.toOpenInvo(this) }
        // tvs and lines must keep the same order and length as status, because getStatusList
        // indexes all three with one value.
        tvs = arrayOf(findViewById<TextView>(R.id.tv01), findViewById<TextView>(R.id.tv02), findViewById<TextView>(R.id.tv03), findViewById<TextView>(R.id.tv04), findViewById<TextView>(R.id.tv05))
        lines = arrayOf(findViewById<View>(R.id.line01), findViewById<View>(R.id.line02), findViewById<View>(R.id.line03), findViewById<View>(R.id.line04), findViewById<View>(R.id.line05))
        // Tabs are wired by position: layout01 passes index 0, so reordering these calls changes
        // which status each tab loads.
        findViewById<LinearLayout>(R.id.layout01).setOnClickListener { getStatusList(0) }
        findViewById<LinearLayout>(R.id.layout02).setOnClickListener { getStatusList(1) }
        findViewById<LinearLayout>(R.id.layout03).setOnClickListener { getStatusList(2) }
        findViewById<LinearLayout>(R.id.layout04).setOnClickListener { getStatusList(3) }
        findViewById<LinearLayout>(R.id.layout05).setOnClickListener { getStatusList(4) }
    }

    private fun getStatusList(index: Int) {
        // Hides an empty-list view left from the previous tab so it does not cover the new
        // results.
        removeHintView()
        // Every tab is reset first, so exactly one is highlighted after the next call.
        for (i in tvs.indices) {
            resetLayout(tvs[i], lines[i])
        }
        targetLayout(tvs[index], lines[index])
        // Set before onRefresh so the reload and the row icons both see the new code.
        presenter.status = status[index]
        presenter.onRefresh()
    }

    private fun targetLayout(tv: TextView, view: View) {
        tv.setTextColor(resources.getColor(R.color.text_red_new))
        view.setVisibility(View.VISIBLE)
    }

    private fun resetLayout(tv: TextView, view: View) {
        tv.setTextColor(resources.getColor(R.color.color_66))
        view.setVisibility(View.GONE)
    }

    override fun creatAdapter() {
        adapter = object : RecyclerAdapter<OrderEntity>(R.layout.adapter_orderlist_new) {
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                val entity = datas[position]

                holder.setText(R.id.tv_carType, if (entity.bookType == 1) "即时用车" else "预约用车")
                val iv_status = holder.getView(R.id.tv_orderStates) as ImageView
                iv_status.visibility = View.VISIBLE
                // The icon comes from the selected tab's code, not from the entity. Codes outside
                // 1 to 5 set no image.
                when (presenter.status) {
                    1 -> iv_status.setImageResource(R.mipmap.order_wancheng_iocn)
                    2 -> iv_status.setImageResource(R.mipmap.order_jinxingzhong_icon)
                    3 -> iv_status.setImageResource(R.mipmap.order_daipingjia_icon)
                    4 -> iv_status.setImageResource(R.mipmap.order_yiquxiao_icon)
                    5 -> iv_status.setImageResource(R.mipmap.order_daizhifu_icon)

                }
                // The !! makes binding throw NullPointerException if either address is null.
                holder.setText(R.id.starAddress, entity.starAddress!!)
                holder.setText(R.id.endAddress, entity.endAddress!!)
                holder.setText(R.id.order_time, entity.bookTime)

            }
        }
        adapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, i: Int) {
                val entity = adapter.datas[i]
                // An order with evaluateStatus 1 opens the detail screen. Otherwise an order with
                // cancelStatus 0 opens navigation, and any other cancelStatus opens detail. Every
                // branch needs a non-null orderNo.
                if (entity.evaluateStatus == 1) {
                    ActJump.toOrderDetail(this@OrderListNewActivity, entity.orderNo!!)
                } else {
                    if (entity.cancelStatus == 0) {
                        ActJump.toOrderNavi(this@OrderListNewActivity, entity.orderNo!!)
                    } else {
                        ActJump.toOrderDetail(this@OrderListNewActivity, entity.orderNo!!)
                    }
                }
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
        // The view is inflated and added once; later calls show the same view again.
        noDataView = from.inflate(R.layout.item_nodata, null)
        noDataView?.findViewById<ImageView>(R.id.imageNoData)?.setBackgroundResource(R.mipmap.user_noorder_bg)
        noDataView?.findViewById<TextView>(R.id.no_order_text)?.visibility = View.VISIBLE
        addContentView(noDataView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_orderlist
    }

}
