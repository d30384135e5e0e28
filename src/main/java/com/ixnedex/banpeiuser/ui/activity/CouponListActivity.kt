/*
 * Lists coupons on a recycler screen backed by CouponP and works in two modes, chosen by whether
 * the presenter supplies an Extra. With no Extra it is a browsing list: the bottom text opens the
 * expired coupons screen and item taps do nothing. With an Extra it is a picker: a tapped coupon
 * is checked for expiry, order match or minimum amount against the Extra's text fields, then
 * COUPON and COUPON_CHANGE events go out through the presenter and the screen closes. An empty
 * list shows an inflated hint with a WeChat share button that, after a successful share, requests
 * a coupon and reloads the list.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belsara.Carry
import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.CouponEntity
import com.ixnedex.banpeiuser.ui.adapter.CouponAdapter
import com.ixnedex.banpeiuser.ui.presenter.CouponP
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.ShareHelper
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.adapter.RecyclerAdapter
import com.sky.api.OnRequestCallback
import com.sky.base.RecyclerPActivity
import com.sky.model.Extra
import com.sky.utils.JumpAct
import com.sky.utils.LogUtils
import com.sky.utils.TextUtil
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 *  优惠券
 *  (满减优惠)
 *
 */
class CouponListActivity : RecyclerPActivity<CouponEntity, CouponP>() {

    /**
     * Null in browsing mode; in picker mode getText is matched against coupon order numbers,
     * getText2 holds the order amount as text, and getEntity holds the id of the coupon already
     * chosen.
     */
    private var extra: Extra<*>? = null

    override fun getLayoutResId(): Int = R.layout.activity_coupon

    override fun creatPresenter(): CouponP = CouponP(this)

    /**
     * Hint view for the empty list; it stays null until addHintView first runs.
     */
    private var noDataView: View? = null

    override fun initialize() {
        super.initialize()
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        baseTitle.setLeftButton(R.mipmap.left_arrow)
        baseTitle.setRightDrawableImgId(R.mipmap.ic_couponrule)  //优惠券规则
        // The cast assumes that any non-null extras value is an Extra; any other type throws
        // ClassCastException.
        if (presenter.getExtras() != null) {
            extra = presenter.getExtras() as Extra<*>   //拿到Extra Bean
        }
        getView<View>(R.id.tv_rule).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The rule page address is a fixed path appended to the Carry image base URL.
                ActJump.toWebActivity(
                    this@CouponListActivity,
                    "优惠券规则",
                    Carry.getImageUrl() + "a.aspx?id=76406a51-bd23-4aef-8e9a-bde392269a1c"
                )
            }
        })
        //extra为空是是我的，否则就是乘车选择，有文本
        if (extra == null) {

            LogUtils.i("length" + "13")
            val s = SpannableStringBuilder("查看 已使用/已过期优惠券")
            // The red span starts at index 3, after the two characters of 查看 and the space, so
            // only the 已使用/已过期优惠券 part is highlighted.
            s.setSpan(ForegroundColorSpan(Color.RED), 3, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            (findViewById<TextView>(R.id.tvNoUse)).setText(s)
        } else {                       //这是抵用券页面和选择优惠券页面

            (findViewById<TextView>(R.id.tvNoUse)).setText("不使用优惠券")
        }
        initEvent()
    }

    private fun initEvent() {
        findViewById<TextView>(R.id.tvNoUse).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (extra == null) {
                    //已使用/已过期优惠券
                    JumpAct.jumpActivity(this@CouponListActivity, CouponExpireActivity::class.java)
                } else {
                    //不使用优惠券 extra不为空的时候 完成不使用优惠券发出事件
                    presenter.sendEvent(C.NOCOUPON)
                    // NOCOUPON goes out first, then COUPON_CHANGE with false, and only then does
                    // finish close the picker; the coupon branches below send the same
                    // COUPON_CHANGE event after COUPON.
                    presenter.sendEvent(C.COUPON_CHANGE, false)
                    finish()
                }

            }
        })
        findViewById<Button>(R.id.btExchange).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                TextUtil.getText(findViewById<EditText>(R.id.etExchange))
            }
        })
    }

    override fun creatAdapter() {
        adapter = CouponAdapter(R.layout.adapter_coupon)
        adapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, itemPosition: Int) {
                // Outside picker mode item taps are ignored.
                if (extra != null) {
                    //extra不为空的时候 选择优惠券并发出事件
                    var couponEntity = adapter.getDatas()[itemPosition] as CouponEntity
                    // Checks run in order: an expired coupon (isTimeOut 1) is rejected first; a
                    // coupon with isSpecialDiscount 0 is accepted only for the order whose number
                    // equals extra.getText(); any other coupon needs the amount in getText2 to
                    // reach getMinAmount. For example, a minimum of 50.0 with amount text "30"
                    // shows the toast 订单不满50.0元，无法使用, while "50" selects the coupon.
                    if (couponEntity.isTimeOut() == 1) {
                        showToast(R.string.coupon_timeout)
                    } else if (couponEntity.isSpecialDiscount() == 0) {
                        if (couponEntity.getOrderNo() != extra!!.getText()) {
                            showToast(R.string.coupon_isspecial)
                        } else {
                            presenter.sendEvent(C.COUPON, couponEntity)
                            presenter.sendEvent(C.COUPON_CHANGE, false)
                            finish()
                        }
                    } else {
                        if (couponEntity.getMinAmount() > extra!!.getText2().toDouble()) {
                            showToast("订单不满" + couponEntity.getMinAmount() + "元，无法使用")
                        } else {
                            presenter.sendEvent(C.COUPON, couponEntity)
                            presenter.sendEvent(C.COUPON_CHANGE, false)
                            finish()
                        }
                    }

                }
            }
        })
    }


    override fun setAdapterList(entities: MutableList<CouponEntity>?) {
        // Marks the previously chosen coupon as selected before the list reaches the adapter; with
        // a null extra the safe call yields null, so text becomes the string "null".
        val text = extra?.getEntity().toString()
        for (entity in entities!!) {
            if (text == entity.getId()) {
                entity.setSelect(true)        //选中
            }
        }
        super.setAdapterList(entities)
    }


    /**
     * Only hides the hint; the view stays attached so it can be shown again.
     */
    override fun removeHintView() {
        noDataView?.visibility = View.GONE
    }

    override fun addHintView() {
        if (noDataView != null) {
            noDataView!!.visibility = View.VISIBLE
            return
        }
        // The hint view is inflated and added once; later calls show the same view again.
        noDataView = LayoutInflater.from(this).inflate(R.layout.item_nodata, null)
        var view = noDataView?.findViewById<ImageView>(R.id.imageNoData)
        view?.setBackgroundResource(R.mipmap.ic_nocoupon)
        var textView = noDataView?.findViewById<TextView>(R.id.btCoupon)
        textView?.visibility = View.VISIBLE
        //分享
        textView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The coupon request runs only in onResult; the start, cancel and error callbacks
                // do nothing.
                ShareHelper.share(this@CouponListActivity, SHARE_MEDIA.WEIXIN, object : UMShareListener {
                    override fun onResult(share_media: SHARE_MEDIA?) {
                        showToast("分享成功")
                        object : UseCase<ObjectEntity<*>>() {
                            // The city comes from the application's stored CITY value, with 北京市
                            // passed as the fallback argument.
                            override fun buildObservable() = HttpUtils.getInstance().getShareCoupon(
                                MyApplication.getInstance().getObject(Carry.CITY, "北京市") as String?
                            )
                        }.subscribe(object : OnRequestCallback<ObjectEntity<*>> {

                            override fun onSuccess(data: ObjectEntity<*>) {
                                showToast("获得一张优惠券")
                                // Reloads the list so that the new coupon appears.
                                presenter.getDataList()
                            }

                            override fun onFail(error: ErrorMes?) {
                                showToast("获取优惠券失败")
                            }
                        })
                    }

                    override fun onStart(share_media: SHARE_MEDIA?) {}
                    override fun onCancel(share_media: SHARE_MEDIA?) {}
                    override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {}
                })
            }
        })
        // Added on top of the existing layout, filling the whole content area in both directions.
        addContentView(noDataView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
