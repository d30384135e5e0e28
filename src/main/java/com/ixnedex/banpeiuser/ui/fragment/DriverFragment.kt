/*
 * Shows the referral reward screen. initialize wires the cash-out link and renders a QR code for a
 * fixed share link. setMyBonus is the IDriverFV callback that fills in the total amount, user
 * count and finished order count. The presenter is built with the host activity, so the fragment
 * must be attached when it is created.
 */
package com.ixnedex.banpeiuser.ui.fragment

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.view.IDriverFV
import com.ixnedex.banpeiuser.model.ArrayEndorser
import com.ixnedex.banpeiuser.model.UserCorrelation
import com.ixnedex.banpeiuser.ui.presenter.DriverFP
import com.ixnedex.banpeiuser.utils.ActJump
import com.sky.base.BaseFragment
import com.uuzuche.lib_zxing.activity.CodeUtils

/**
 * 推荐有奖
 */
class DriverFragment : BaseFragment<DriverFP>(), IDriverFV {
    /**
     * Holds the QR bitmap built in initialize. The ImageView shows this same instance.
     */
    var mBitmap: Bitmap? = null

    override fun creatPresenter(): DriverFP = DriverFP(activity!!, this)

    override fun getLayoutResId(): Int {
        return R.layout.driver_fragment_new
    }

    /**
     * Uses view!!, so it must run after the layout has been inflated.
     */
    override fun initialize() {
        //提现
        view!!.findViewById<TextView>(R.id.driver_money_lin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                ActJump.toRecommendPriceCashOut(activity!!)
            }
        })
        // Encodes the share link as a 500×500 QR image. The decoded share icon is passed in as the
        // logo.
        mBitmap = CodeUtils.createImage("https://share.example/s/app", 500, 500, BitmapFactory.decodeResource(getResources(), R.mipmap.share_banpei_icon_big));
        view!!.findViewById<ImageView>(R.id.driver_rcode).setImageBitmap(mBitmap)
    }

    //赋值
    override fun setMyBonus(result: ArrayEndorser<UserCorrelation>) {
        // Each value is shown through toString(). The fragment's view must still exist when this
        // callback arrives.
        view!!.findViewById<TextView>(R.id.totalAmount_text).setText(result.totalAmount.toString())
        view!!.findViewById<TextView>(R.id.userCount_text).setText(result.userCount.toString())
        view!!.findViewById<TextView>(R.id.finishedOrderCount_text).setText(result.finishedOrderCount.toString())

    }


}
