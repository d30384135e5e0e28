/*
 * Shows coupons in a recycler list: for each row, onAchieveHolder writes the coupon's amount,
 * minimum spend, area, allowed vehicle type and expiry into the row's views. settingText then
 * enlarges the first character of the price text, the leading "¥".
 */
package com.ixnedex.banpeiuser.ui.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView

import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.CouponEntity
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.widget.ScrollingTextView

/**
 * @describe 优惠券列表
 */
class CouponNewAdapter(layoutId: Int) : RecyclerAdapter<CouponEntity>(layoutId) {

    /**
     * Row views are reused, so every field is rewritten on every bind. Nothing from a previous
     * coupon stays behind.
     */
    override fun onAchieveHolder(holder: RecyclerHolder?, position: Int) {
        val itemView = holder!!.itemView
        val couponEntity = datas[position]
        itemView.findViewById<TextView>(R.id.tvPrice).text = "¥${couponEntity.amount}"//面值
        itemView.findViewById<TextView>(R.id.tvCondition).text = "满${couponEntity.minAmount}可用"//满可用
        itemView.findViewById<TextView>(R.id.tvCondition01).text = "${couponEntity.area}地区使用"//地区使用
        // Visibility is reset to VISIBLE before the check. Without this, a reused row that was
        // hidden for a coupon with no car type would stay hidden for later coupons.
        itemView.findViewById<TextView>(R.id.tvCondition02).visibility = View.VISIBLE//初始化 车辆使用类型
        if (couponEntity.allowUseCarTypeName.isNullOrEmpty())//车辆使用类型
            // INVISIBLE keeps the row's space in the layout. The text below is still set, just not
            // shown.
            itemView.findViewById<TextView>(R.id.tvCondition02).visibility = View.INVISIBLE
        itemView.findViewById<TextView>(R.id.tvCondition02).text = "只能用于${couponEntity.allowUseCarTypeName}"//车辆使用类型
        itemView.findViewById<ScrollingTextView>(R.id.tvTime).text = "有效期至${couponEntity.timeOut}"//过期时间
        // Must run after tvPrice is filled, because settingText reads the text already in the
        // view.
        settingText(itemView.findViewById<TextView>(R.id.tvPrice))
    }


    /**
     * 金额设置
     * @param tvPrice
     */
    private fun settingText(tvPrice: TextView) {
        //字符设置
        val styleSpan = SpannableString(tvPrice.text);     //字体样式
        val size: Int = context.resources.getDimension(R.dimen.text_Xlarge).toInt()
        // The span covers index 0 only. For "¥50", only "¥" gets the text_Xlarge size.
        styleSpan.setSpan(AbsoluteSizeSpan(size), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrice.text = styleSpan

    }


}
