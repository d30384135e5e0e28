/*
 * Runs the order payment screen: it shows the price, lets the user pick one of three payment rows,
 * and opens coupon, friend, customer-service and bill actions. Each tap is forwarded to the PayP
 * presenter. The presenter reports back through the IPayV overrides here, which set price text,
 * coupon text and visibility. The chosen payment type is stored only through presenter.setPayType;
 * the activity just swaps the checkmark drawables. showBillPop turns the order's price details
 * into a list of rows for a CostPop shown over the window.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import com.google.gson.internal.LinkedTreeMap
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.view.IPayV
import com.ixnedex.banpeiuser.model.OrderEntity
import com.ixnedex.banpeiuser.ui.presenter.PayP
import com.ixnedex.banpeiuser.ui.widget.CostPop
import com.sky.base.BasePActivity

import kotlinx.android.synthetic.main.activity_pay.*

class OrderPayActivity : BasePActivity<PayP>(), IPayV, View.OnClickListener {

    // The presenter is built with this activity as its IPayV view, so it reports back through the
    // override methods below.
    override fun creatPresenter(): PayP = PayP(this)

    override fun getLayoutResId(): Int {
        return R.layout.activity_pay
    }

    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        baseTitle.setLeftButton(R.mipmap.left_arrow)
        // registerView below sets this activity as a view's click listener, so taps on these eight
        // views end up in onClick.
        registerOnClick(
            tvCoupon,
            tvWx,
            tvComPay,
            tvZfb,
            tvSure,
            tvXiaoNeng,
            tvFriend,
            tvBill
        )
    }

    override fun registerView(v: View) {
        v.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each of the three payment rows keeps its start icon and sets its end drawable. Its
            // own end drawable becomes ic_pay_sel and the other two become ic_pay_nor, so only the
            // last row tapped looks selected. Each row then passes its own code to setPayType: 1,
            // 2 or 3.
            R.id.tvWx -> {
                //微信支付
                tvWx.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.ic_wx,
                    0,
                    R.mipmap.ic_pay_sel,
                    0
                )
                tvComPay.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.icon_enterprises_pay,
                    0,
                    R.mipmap.ic_pay_nor,
                    0
                )

                tvZfb.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.ic_zfb,
                    0,
                    R.mipmap.ic_pay_nor,
                    0
                )
                presenter.setPayType(1)
            }
            R.id.tvZfb -> {
                //支付宝支付
                tvWx.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.ic_wx,
                    0,
                    R.mipmap.ic_pay_nor,
                    0
                )
                tvComPay.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.icon_enterprises_pay,
                    0,
                    R.mipmap.ic_pay_nor,
                    0
                )

                tvZfb.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.ic_zfb,
                    0,
                    R.mipmap.ic_pay_sel,
                    0
                )
                presenter.setPayType(2)
            }
            // Payment, coupon, friend, bill and customer-service taps change no UI here; what they
            // do is left to the presenter.
            R.id.tvSure -> {
                //确认支付
                presenter.toPayMoney()
            }
            R.id.tvXiaoNeng -> {
                //小能客服
                presenter.setXiaoneng()
            }
            R.id.tvCoupon -> {
                //红包/优惠券
                presenter.toCoupon()
            }
            R.id.tvFriend -> {
                //帮帮红包
                presenter.findFriend()
            }
            R.id.tvBill -> {
                //账单
                presenter.showBill()
            }

            R.id.tvComPay -> {
                //企业支付
                tvWx.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.ic_wx,
                    0,
                    R.mipmap.ic_pay_nor,
                    0
                )
                tvComPay.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.icon_enterprises_pay,
                    0,
                    R.mipmap.ic_pay_sel,
                    0
                )


                tvZfb.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.ic_zfb,
                    0,
                    R.mipmap.ic_pay_nor,
                    0
                )
                presenter.setPayType(3)
            }
        }
    }

    // Only clickability changes; the coupon text and its look stay as they are.
    override fun setIsClickCoupon(isClick: Boolean) {
        tvCoupon.isClickable = isClick
    }

    // Builds the label as the prefix "实付：" plus text and colors everything after the full-width
    // colon red. For example, with text "25.00" the label is 8 characters, the colon is at index
    // 2, and the span covers indices 3 to 8.
    override fun setPrice(text: String) {
        val priceText = "实付：$text"
        val moneyPostion = priceText.indexOf("：") + 1
        if (moneyPostion == 0)
            return
        val ss = SpannableStringBuilder(priceText)
        ss.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.red)),
            moneyPostion,
            priceText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvPrice.text = ss
    }

    override fun setTotalPrice(text: String) {
        // The plain text is set first, so if it has no "订" it stays unstyled and the method
        // returns early.
        tvTotalPrice.text = text
        // 2：设置字体大小/颜色
        if (text.indexOf("订") == -1)
            return
        val ss2 = SpannableString(text)
        // Both spans run from the first "订" to the end, so that tail is drawn smaller and gray
        // while the text before it keeps the view's default style.
        ss2.setSpan(
            AbsoluteSizeSpan(resources.getDimension(R.dimen.text_small).toInt()),
            text.indexOf("订"),
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ss2.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.color_99)),
            text.indexOf("订"),
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvTotalPrice.text = ss2
    }

    override fun setTvCoupon(text: String) {
        tvCoupon.text = text
    }

    override fun showComPay() {
        tvComPay.visibility = View.VISIBLE
    }

    override fun showFriend() {
        layoutFriend.visibility = View.VISIBLE
    }

    // The popup layout is inflated without a parent and shown centered over the window's decor
    // view. It is built fresh on every call.
    override fun showBillPop(entity: OrderEntity) {
        val mLayoutInflater = LayoutInflater.from(this)
        val root = mLayoutInflater.inflate(R.layout.pop_bill, null)
        val pop = CostPop(root)
        pop.setCarColor(entity.carTypeName)
        pop.setDatas(setOrderAccount(entity))
        pop.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    // priceDetails must be a Gson LinkedTreeMap with non-null string values; otherwise the cast or
    // the !! throws. Each key becomes its own one-entry map, in the map's iteration order. A "总计"
    // row holding "¥ " plus getTotalAmountStr() is always appended last. So {a=10, b=5} gives
    // [{a=10}, {b=5}, {总计=¥ …}].
    private fun setOrderAccount(result: OrderEntity): ArrayList<HashMap<String, String>> {
        val priceDetails = result.priceDetails as LinkedTreeMap<String, String>
        val detailsList = ArrayList<HashMap<String, String>>()
        priceDetails.keys.forEach {
            val hashMap = HashMap<String, String>()
            hashMap.put(it, priceDetails.get(it)!!)
            detailsList.add(hashMap)
        }
        val hashMap = HashMap<String, String>()
        hashMap.put("总计", "¥ " + result.getTotalAmountStr())
        detailsList.add(hashMap)
        return detailsList
    }
}
