/*
 * Shows the user's orders under five status tabs. Tapping a tab highlights it, hides the
 * empty-state overlay, passes that tab's value from status to the presenter and asks the presenter
 * to refresh. The adapter builds each row from an OrderEntity, picking its status text from string
 * arrays through the presenter, and sends item clicks to a navigation or detail screen. tvs and
 * lines are filled in initialize and must be in place before any tab click, because getStatusList
 * reads both by the same tab index.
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
import com.ixnedex.banpeiuser.ui.presenter.OrderListP
import com.ixnedex.banpeiuser.utils.ActJump
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.base.RecyclerPActivity

class OrderListActivity : RecyclerPActivity<OrderEntity, OrderListP>() {

    override fun creatPresenter(): OrderListP {
         return OrderListP(this)
    }

    /**
     * Created on the first addHintView call and reused afterwards, so it stays null until a list
     * first comes back empty.
     */
    private var noDataView: View? = null
    /**
     * Tab labels and their underline views; tvs[i] and lines[i] belong to the same tab, so both
     * arrays must keep the same length and order.
     */
    private lateinit var tvs: Array<TextView>
    lateinit var lines: Array<View>

    // order status passed to the presenter, one per tab in tab order
    val status = intArrayOf(
        2, 5,
        3,
        1, 4
        )

    override fun getLayoutResId(): Int {
        return R.layout.activity_orderlist
    }

    override fun initialize() {
        super.initialize()
        setToolbarRightTitle("开发票")
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        baseTitle.setLeftButton(R.mipmap.left_arrow)
        findViewById<TextView>(R.id.tvRight).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ActJump.toOpenInvo(this@OrderListActivity)
            }
        })
        // The order here fixes the tab index that each layout0N listener passes to getStatusList.
        tvs = arrayOf(findViewById(R.id.tv01), findViewById(R.id.tv02), findViewById(R.id.tv03), findViewById(R.id.tv04), findViewById(R.id.tv05))
        lines = arrayOf(findViewById(R.id.line01), findViewById(R.id.line02), findViewById(R.id.line03), findViewById(R.id.line04), findViewById(R.id.line05))
        findViewById<LinearLayout>(R.id.layout01).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                getStatusList(0)
            }
        })
        findViewById<LinearLayout>(R.id.layout02).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
               getStatusList(1)
            }
        })
        findViewById<LinearLayout>(R.id.layout03).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                getStatusList(2)
            }
        })
        findViewById<LinearLayout>(R.id.layout04).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                getStatusList(3)
            }
        })
        findViewById<LinearLayout>(R.id.layout05).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                getStatusList(4)
            }
        })
    }

    /**
     * index must be 0 to 4, matching tvs, lines and status. For example, tapping layout02 gives
     * index 1, so that tab is highlighted and presenter.status becomes status[1], which is 5.
     */
    private fun getStatusList(index : Int) {
        removeHintView()
        // Every tab is greyed and its underline removed first, so only the chosen tab remains
        // highlighted.
        for (i in tvs.indices) {
            resetLayout(tvs[i], lines[i])
        }
        targetLayout(tvs[index], lines[index])
        presenter.status = status[index]
        // The status is set before the refresh so the reload uses the new tab's value.
        presenter.onRefresh()
    }

    private fun targetLayout(tv: TextView, view: View) {
        tv.setTextColor(resources.getColor(R.color.text_color))
        view.visibility = View.VISIBLE
    }

    private fun resetLayout(tv: TextView, view: View) {
        tv.setTextColor(resources.getColor(R.color.color_66))
        view.visibility = View.GONE
    }




    override fun creatAdapter() {
        adapter = object : RecyclerAdapter<OrderEntity>(R.layout.adapter_orderlist1){
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                val item = datas[position] as OrderEntity
                holder.setText(R.id.orderId, if (item.bookType == 1) "即时用车" else "预约用车")
                val viewById: TextView = holder.getView(R.id.orderType)
                viewById.visibility = View.VISIBLE
                // The checks run in order and the first match wins. A nonzero cancelStatus picks
                // the cancel array even when evaluateStatus is 1. Status 8 with evaluateStatus not
                // 1 still reads the evaluate array at evaluateStatus.
                viewById.setText(if (item.cancelStatus != 0) {
                    presenter.getStringArray(R.array.cancel, item.cancelStatus)
                } else if (item.evaluateStatus == 1) {
                    presenter.getStringArray(R.array.evaluate, item.evaluateStatus)
                } else if (item.status == 8) {
                    presenter.getStringArray(R.array.evaluate, item.evaluateStatus)
                } else {
                    // bookType 1 reads order_status and any other bookType reads
                    // order_status_oppo, both indexed by status.
                    if (item.bookType == 1) presenter.getStringArray(R.array.order_status, item.status) else presenter.getStringArray(R.array.order_status_oppo, item.status)
                })
                // A null starAddress or endAddress throws here because of !!.
                holder.setText(R.id.address, item.starAddress!!)
                holder.setText(R.id.address2, item.endAddress!!)
                holder.setText(R.id.tvData, item.bookTime)
            }
        }
        adapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                val item = adapter.datas[position] as OrderEntity
                // The navigation screen opens only when evaluateStatus is not 1 and cancelStatus
                // is 0. Every other order opens the detail screen, and orderNo must not be null.
                if (item.evaluateStatus == 1) {
                    ActJump.toOrderDetail(this@OrderListActivity, item.orderNo!!);
                } else if (item.cancelStatus == 0) {
                    ActJump.toOrderNavi(this@OrderListActivity, item.orderNo!!);
                } else {
                    ActJump.toOrderDetail(this@OrderListActivity, item.orderNo!!);
                }
            }
        })
    }


    override fun removeHintView() {
        noDataView?.visibility = View.GONE
    }

    override fun addHintView() {
        if (noDataView != null) {
            noDataView!!.visibility = View.VISIBLE
            return
        }
        // The overlay is inflated and added once; later calls show the same overlay again.
        noDataView = LayoutInflater.from(this).inflate(R.layout.item_nodata, null)
        // Only the first call swaps in the ic_noorder image, because later calls return early and
        // reuse this view.
        noDataView?.findViewById<ImageView>(R.id.imageNoData)?.setBackgroundResource(R.mipmap.ic_noorder)
        // The overlay covers the whole content area.
        addContentView(noDataView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

}
