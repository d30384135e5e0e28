/*
 * Binds coupon entries to recycled list rows. Valid coupons use the layout's own colours; expired
 * ones turn grey and show an expiry badge. On the first bind it stores the original text colours
 * of the title, price and time views, so later valid rows can undo grey left on a recycled row.
 * Each bind then fills the amount, minimum spend, area, car type and expiry texts. Finally
 * settingText enlarges the currency sign, so it must run after the price text is set.
 */
package com.ixnedex.banpeiuser.ui.adapter

import android.content.res.ColorStateList
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ImageView
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.CouponEntity
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.widget.ScrollingTextView

class CouponAdapter (layoutId: Int) : RecyclerAdapter<CouponEntity>(layoutId) {
    /**
     * Text colours of the title, price and time views, in that order. They are read once from the
     * first bound row before any colour is changed, and indexes 0 to 2 are used below.
     */
    private var defaultColors: Array<ColorStateList>? = null

    override fun onAchieveHolder(holder: RecyclerHolder?, position: Int) {
        // The holder is asserted non-null; the entry at position comes from the base adapter's
        // datas list.
        val itemView = holder!!.itemView
        val couponEntity = datas[position]
        if (defaultColors == null) {
            defaultColors = arrayOf(itemView.findViewById<TextView>(R.id.tvTitle).textColors,
                    itemView.findViewById<TextView>(R.id.tvPrice).textColors,
                    itemView.findViewById<ScrollingTextView>(R.id.tvTime).textColors)
        }
        // A value of 0 marks a valid coupon; any other value takes the expired branch.
        if(couponEntity.isTimeOut()==0){  //展示
            itemView.findViewById<RelativeLayout>(R.id.relative).setBackgroundResource(R.mipmap.ic_ctype01)
            itemView.findViewById<ImageView>(R.id.imgExpire).visibility=View.GONE
            val colors = defaultColors!!
            // Restoring the stored colours undoes the grey that an expired coupon may have left on
            // this recycled row.
            itemView.findViewById<TextView>(R.id.tvTitle).setTextColor(colors[0])
            itemView.findViewById<TextView>(R.id.tvPrice).setTextColor(colors[1])
            itemView.findViewById<ScrollingTextView>(R.id.tvTime).setTextColor(colors[2])
            // The select mark is shown for selected coupons and hidden otherwise.
            if (couponEntity.isSelect()){
                itemView.findViewById<ImageView>(R.id.imgSelect).visibility=View.VISIBLE
            }else{
                itemView.findViewById<ImageView>(R.id.imgSelect).visibility=View.GONE
            }

        }else{  //过期
            // The grey text colour is set here; the valid branch restores the layout's colours.
            itemView.findViewById<RelativeLayout>(R.id.relative).setBackgroundResource(R.mipmap.ic_ctype03)
            itemView.findViewById<TextView>(R.id.tvTitle).setTextColor(itemView.resources.getColor(R.color.color_99))
            itemView.findViewById<TextView>(R.id.tvPrice).setTextColor(itemView.resources.getColor(R.color.color_99))
            itemView.findViewById<ScrollingTextView>(R.id.tvTime).setTextColor(itemView.resources.getColor(R.color.color_99))
            itemView.findViewById<ImageView>(R.id.imgExpire).visibility=View.VISIBLE
            itemView.findViewById<ImageView>(R.id.imgSelect).visibility=View.GONE
        }
        itemView.findViewById<TextView>(R.id.tvTitle).text="优惠券"
        itemView.findViewById<TextView>(R.id.tvPrice).text="¥ " + couponEntity.amount
        itemView.findViewById<TextView>(R.id.tvCondition).text = "满" + couponEntity.minAmount + "可用"
        itemView.findViewById<ScrollingTextView>(R.id.tvCondition01).text = "限定" + couponEntity.area + "地区使用"
        // Visibility is reset to VISIBLE on each bind, because an earlier coupon without a car
        // type may have hidden this recycled row's view.
        itemView.findViewById<ScrollingTextView>(R.id.tvCondition02).visibility = View.VISIBLE
        if(couponEntity.allowUseCarTypeName.isNullOrEmpty()){
            // INVISIBLE rather than GONE keeps the row height the same when no car type is set.
            itemView.findViewById<ScrollingTextView>(R.id.tvCondition02).visibility = View.INVISIBLE
        }
        itemView.findViewById<ScrollingTextView>(R.id.tvCondition02).text = "只能用于" + couponEntity.allowUseCarTypeName

        itemView.findViewById<ScrollingTextView>(R.id.tvTime).text ="有效期至" + couponEntity.timeOut

        //金额
        settingText(itemView.findViewById<TextView>(R.id.tvPrice))




    }
    /**
     * Resizes only the first character of the current text to the text_medium dimension. The price
     * text always starts with "¥ ", so for an amount of 20 the text "¥ 20" gets the span on "¥"
     * only.
     */
    private fun settingText(tvPrice: TextView) {
        val tempVis = tvPrice.text
        val msp = SpannableString(tempVis)
        // getDimension returns pixels as a float and toInt truncates it; for example, 15.75
        // becomes 15.
        msp.setSpan(AbsoluteSizeSpan(context.resources.getDimension(R.dimen.text_medium).toInt()), 0, 1, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE)
        tvPrice.text = msp

    }
}
