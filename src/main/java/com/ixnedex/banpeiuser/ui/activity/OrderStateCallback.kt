/*
 * Handles the running-order check for InstantCarActivity and decides whether a new order may be
 * placed. Status 0 submits the order at once, and status 1 asks through showOrderDialog before
 * ordering again. Status 2 shows an alert whose button opens the existing order by its orderNo.
 * Any other status only hides the loading indicator, while failures hide it and show the error
 * message.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.support.v7.app.AppCompatActivity
import android.view.Gravity

import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.OrderStartingEntity
import com.ixnedex.banpeiuser.ui.widget.AlertFragment
import com.ixnedex.banpeiuser.utils.ActJump
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.utils.ToastUtils

/**
 * ordertime is passed unchanged to submitOrder or showOrderDialog.
 */
class OrderStateCallback(val activity: InstantCarActivity, val ordertime: String?) : OnRequestCallback<ObjectEntity<OrderStartingEntity>> {

    override fun onSuccess(data: ObjectEntity<OrderStartingEntity>) {
        activity.disLoading()
        if (data.result.status == 0) {
            activity.submitOrder(ordertime)
        } else if (data.result.status == 1) {
            activity.showOrderDialog(ordertime, "你当前有正在进行中的订单\n是否再次下单")
        } else if (data.result.status == 2) {
            AlertFragment.Builder()
                    .setImage(R.mipmap.ic_ordercheck)
                    .setText("你当前订单在没有被司机接单前不可再次下单")
                    .setTextGravity(Gravity.CENTER)
                    .setLeftTextSize(activity.resources.getDimensionPixelSize(R.dimen.text_medium))
                    .setLeftTextColor(activity.resources.getColor(R.color.main_color_80))
                    .setLeftBackGround(R.color.color_ee)
                    .setLeft("查看当前订单")
                    { ActJump.toOrderNavi(activity, data.result.orderNo) }
                    .showLineHor().build().show((activity as AppCompatActivity).supportFragmentManager, "actjump")
        }
    }

    override fun onFail(error: ErrorMes) {
        activity.disLoading()
        ToastUtils.showShort(activity, error.message)
    }
}
