/*
 * Shows the user's coupons through CouponP and acts as a coupon picker when the presenter holds
 * extras. initialize copies those extras into extra, which decides whether the no-use bar shows,
 * which row setAdapterList pre-selects and whether tapping a row can return a coupon. A chosen or
 * declined coupon is reported through presenter events before the screen closes. An empty list
 * brings up a full-screen overlay whose button opens a mini-program page.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.CouponEntity
import com.ixnedex.banpeiuser.ui.adapter.CouponNewAdapter
import com.ixnedex.banpeiuser.ui.presenter.CouponP
import com.ixnedex.banpeiuser.utils.ShareHelper
import com.sky.adapter.RecyclerAdapter
import com.sky.base.RecyclerPActivity
import com.sky.model.Extra
import com.sky.utils.JumpAct

import kotlinx.android.synthetic.main.activity_coupon_new.*

class CouponListNewActivity : RecyclerPActivity<CouponEntity, CouponP>() {

    private var extra: Extra<*>? = null

    private var noDataView:View?=null

    override fun creatPresenter(): CouponP = CouponP(this)

    override fun initialize() {
        super.initialize()
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        // extra is assigned only here, so it stays the same for the life of the screen; when it is
        // null the no-use bar is hidden.
        if (presenter.extras != null) {
            extra = (this.presenter as CouponP).extras as Extra<*>
        }
        if (extra == null) {
            flNoUse.visibility =View.GONE
        } else {
            tvNoUse.text = "不使用优惠券"
        }
        initEvent()
    }

    private fun initEvent() {
        flNoUse.setOnClickListener {
            if (extra == null) {
                JumpAct.jumpActivity(this, CouponExpireActivity::class.java)
                presenter.sendEvent(C.COUPON_CHANGE, false)
            } else {
                // tell the caller that no coupon is used
                presenter.sendEvent(C.NOCOUPON)
                finish()
            }
        }
    }

    override fun creatAdapter() {
        adapter = CouponNewAdapter(R.layout.adapter_coupon_new)
        adapter.onItemClickListener = object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, i: Int) {
                // These are the same checks as the expired-coupon list, except that minAmount is
                // compared directly as a number; each return leaves onItemClick because run is
                // inline.
                extra?.run {
                    val list = (adapter.datas[i] as CouponEntity)
                    if (list.isTimeOut == 1) {
                        showToast(R.string.coupon_timeout)
                        return
                    }
                    if (list.isSpecialDiscount == 0) {
                        if (list.orderNo != text) {
                            showToast(R.string.coupon_isspecial)
                            return
                        }
                    } else {
                        // Example: minAmount 100.0 against text2 80 gives 100.0 > 80.0, so the
                        // toast names the minimum and nothing is sent back.
                        if (list.minAmount > text2.toDouble()) {
                            showToast("订单不满${list.minAmount}元，无法使用")
                            return
                        }
                    }
                    // hand the chosen coupon back to the caller
                    presenter.sendEvent(C.COUPON, list)
                    // COUPON_CHANGE false is sent after the coupon itself, so listeners get the
                    // selection first.
                    presenter.sendEvent(C.COUPON_CHANGE, false)
                    finish()
                }
            }
        }
    }

    // Marks the row whose id equals extra.entity as text. Example: entity 12 becomes "12", and the
    // coupon with id "12" gets isSelect true. Without extra the text is "null", so only an id of
    // "null" would match. entities must be non-null.
    override fun setAdapterList(entities: MutableList<CouponEntity>?) {
        val extras=extra?.entity
        val id=extras.toString()
        entities!!.forEach{
            if(id==it.id){
                it.isSelect=true
            }
        }
        super.setAdapterList(entities)
    }

    override fun removeHintView() {
        noDataView?.visibility=View.GONE
    }

    override fun addHintView() {
        if (noDataView != null) {
            noDataView!!.visibility = View.VISIBLE
            return
        }
        // The overlay is built once and shown again on later calls; the null parent plus
        // addContentView below lays it over the whole content area.
        noDataView = LayoutInflater.from(this).inflate(R.layout.item_nodata_new,null)
        noDataView?.findViewById<ImageView>(R.id.imageNoData)?.setBackgroundResource(R.mipmap.coupon_empty)
        val tv=noDataView?.findViewById<TextView>(R.id.btCoupon)
        tv?.visibility=View.VISIBLE
        tv?.setOnClickListener {
            // Opens the mini-program page path given here, rather than sharing and then requesting
            // a coupon as the expired-coupon screen does.
            ShareHelper.sendMiniApps(this,"","pages/H5/userIndex/userIndex")
        }
        addContentView(noDataView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun getLayoutResId(): Int = R.layout.activity_coupon_new

}
