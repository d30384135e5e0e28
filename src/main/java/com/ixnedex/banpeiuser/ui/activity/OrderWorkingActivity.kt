/*
 * Shows the user's orders in a list built on RecyclerPActivity, with OrderListP as the presenter.
 * The adapter binds each OrderEntity, picks its status text from string arrays through the
 * presenter, and highlights the amount after a fixed five-character label. Tapping a row opens the
 * order detail or the navigation screen, depending on evaluateStatus. The toolbar's right title
 * checks with the server before opening the invoice list. An empty-list hint view is inflated
 * lazily and then only shown or hidden.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.OrderEntity
import com.ixnedex.banpeiuser.ui.presenter.OrderListP
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.api.OnRequestCallback
import com.sky.base.RecyclerPActivity

import io.reactivex.Observable

class OrderWorkingActivity : RecyclerPActivity<OrderEntity, OrderListP>() {

    /**
     * Stays null until the first addHintView call, so removeHintView does nothing before then.
     */
    private var noDataView: View? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_orderworking
    }

    override fun creatPresenter(): OrderListP {
        return OrderListP(this)
    }

    override fun initialize() {
        super.initialize()
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        // The toolbar's background is replaced with a drawable made from a color resource after
        // the immersion bar is set up.
        baseTitle.toolbar.background = resources.getDrawable(R.color.xn_white)
        baseTitle.setLeftButton(R.mipmap.left_arrow)
        setToolbarRightTitle("开发票")
        // Before the invoice list opens, the server is asked whether an invoice can be issued. A
        // "no" or any request failure shows the "no order can be invoiced" toast.
        findViewById<TextView>(R.id.tvRight).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                object : UseCase<ObjectEntity<Boolean>>() {
                    override fun buildObservable(): Observable<ObjectEntity<Boolean>> {
                        return HttpUtils.getInstance().IsCanInvoic()
                    }
                }.subscribe(object :OnRequestCallback<ObjectEntity<Boolean>>{
                    override fun onFail(error: ErrorMes) {
                        showToast("当前无订单可开票")
                    }

                    override fun onSuccess(data: ObjectEntity<Boolean>) {
                        // Comparing with true treats a null result the same as false.
                        if (data.result == true) ActJump.toInvoiceList(this@OrderWorkingActivity)
                        else showToast("当前无订单可开票")
                    }
                })
            }
        })
    }
    override fun creatAdapter() {
        adapter = object : RecyclerAdapter<OrderEntity>(R.layout.adapter_orderlist) {
            // Holders are recycled, so every bind first resets the defaults: status text visible,
            // finish image gone, tvNext gone and relativeLast visible. The branches below then
            // change only what differs.
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                val entity = datas[position]
                holder.setText(2131297285, if (entity.bookType == 1) "即时订单" else "预约订单")
                val tvStatusInfo = holder.getView<TextView>(2131297282)
                tvStatusInfo.visibility = View.VISIBLE
                val imgFinish = holder.getView<View>(R.id.imgFinish)
                imgFinish.visibility = View.GONE

                val tvNext = holder.getView<TextView>(R.id.tvNext)
                val relativeLast = holder.getView<RelativeLayout>(R.id.relativeLast)
                tvNext.visibility = View.GONE
                relativeLast.visibility = View.VISIBLE
                // The status is chosen in priority order. A non-zero cancelStatus wins: it looks
                // up the cancel array and shows tvNext instead of relativeLast. Next,
                // evaluateStatus 1 shows the finish image with empty text. Otherwise status 8
                // looks up the evaluate array by evaluateStatus, and any other status looks up
                // order_status by status. For example, cancelStatus 0, evaluateStatus 0 and status
                // 8 gives the evaluate entry for 0.
                val status = if (entity.cancelStatus != 0) {
                    tvNext.visibility = View.VISIBLE
                    relativeLast.visibility = View.GONE
                    presenter.getStringArray(R.array.cancel, entity.cancelStatus)
                } else if (entity.evaluateStatus == 1) {
                    tvStatusInfo.visibility = View.GONE
                    imgFinish.visibility = View.VISIBLE

                    ""
                } else {
                    if (entity.status == 8) {
                        presenter.getStringArray(R.array.evaluate, entity.evaluateStatus)
                    } else {
                        presenter.getStringArray(R.array.order_status, entity.status)
                    }
                }

                tvStatusInfo.text = status
                // Both addresses must be non-null, or the !! throws while binding.
                holder.setText(2131297299, "始发地：" + entity.starAddress!!)
                holder.setText(2131297256, "目的地：" + entity.endAddress!!)
                val tvPrice = holder.getView<TextView>(2131297290)
                // The label depends on status: 8 is paid, 7 is payable and anything else is an
                // estimate. Every label is exactly five characters, which is the offset
                // setTextPrice relies on.
                if (entity.status == 8) {
                    setTextPrice(tvPrice, "支付金额：¥ " + entity.amountStr)
                } else if (entity.status == 7) {
                    setTextPrice(tvPrice, "应付金额：¥ " + entity.amountStr)
                } else {
                    setTextPrice(tvPrice, "预估价格：¥ " + entity.amountStr)
                }

                holder.setText(2131297253, entity.bookTime)

            }
        }
        // Evaluated orders open the detail screen and all others open navigation; orderNo must be
        // non-null.
        adapter.setOnItemClickListener { view, i ->
            val entity = adapter.datas[i]
            if (entity.evaluateStatus == 1) {
                ActJump.toOrderDetail(this, entity.orderNo!!)
            } else {
                ActJump.toOrderNavi(this, entity.orderNo!!)
            }
        }
    }

    /**
     * The span starts at a fixed index of 5, right after the five-character label. For "支付金额：¥
     * 30", which is 9 characters, indices 5 to 9 cover "¥ 30", and that part is drawn larger and
     * red. Text shorter than five characters would make setSpan throw.
     */
    private fun setTextPrice(tvPrice: TextView, text: String) {
        tvPrice.text = text
        val ss = SpannableString(tvPrice.text)
        val postion = 5
        val postionLast = tvPrice.text.toString().length
        //2:设置字体大小/颜色
        ss.setSpan(AbsoluteSizeSpan(resources.getDimension(R.dimen.text_medium).toInt()), postion, postionLast, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(resources.getColor(R.color.red)), postion, postionLast, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvPrice.text = ss
    }

    override fun removeHintView() {
        if (noDataView != null) {
            noDataView!!.visibility = View.GONE
        }
    }

    override fun addHintView() {
        // If the hint view already exists, it is only made visible again.
        if (noDataView != null) {
            noDataView!!.visibility = View.VISIBLE
            return
        }
        val inflater = LayoutInflater.from(this)
        // The hint view is inflated and added once; later calls show the same view again.
        noDataView = inflater.inflate(R.layout.item_nodata, null)
        val imageNoData = noDataView?.findViewById<ImageView>(R.id.imageNoData)
        imageNoData?.setBackgroundResource(R.mipmap.ic_noorder)
        // The view is added with match_parent size on top of the existing content; removeHintView
        // only hides it and never removes it.
        addContentView(noDataView,ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT))
    }

}
