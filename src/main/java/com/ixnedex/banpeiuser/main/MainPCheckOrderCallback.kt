/*
 * Handles the result of the order check that runs before an order is submitted, and decides
 * whether the order goes ahead. On success it hides the view's loading indicator and then branches
 * on the returned status. Status 0 submits at once, status 1 asks the user to confirm, and status
 * 2 shows an alert that links to the existing order. On failure it hides the loading indicator and
 * shows the error message as a toast.
 */
package com.ixnedex.banpeiuser.main

import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.OrderStartingEntity
import com.ixnedex.banpeiuser.ui.widget.AlertFragment
import com.ixnedex.banpeiuser.utils.ActJump
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback

// 走验证流程 提交订单
internal class MainPCheckOrderCallback(private val presenter: MainP_, private val carryTime: String): OnRequestCallback<ObjectEntity<OrderStartingEntity>> {

    override fun onSuccess(data: ObjectEntity<OrderStartingEntity>) {
        presenter.mView.disLoading()
        // Any status other than 0, 1 or 2 does nothing beyond hiding the loading indicator.
        when (data.result.status) {
            0 -> presenter.submitOrder(carryTime)
            1 -> presenter.showOrderDialog(carryTime, "你当前有正在进行中的订单\n是否再次下单")
            // presenter.context must be an AppCompatActivity, because the alert is shown through
            // its support fragment manager; any other context throws ClassCastException.
            2 -> {
                AlertFragment.Builder()
                        .setImage(R.mipmap.ic_ordercheck)
                        .setText("你当前订单在没有被司机接单前不可再次下单")
                        .setTextGravity(Gravity.CENTER)
                        .setLeftTextSize(presenter.context.resources.getDimensionPixelSize(R.dimen.text_medium))
                        .setLeftTextColor(presenter.context.resources.getColor(R.color.main_color_80))
                        .setLeftBackGround(R.color.color_ee)
                        .setLeft("查看当前订单") {
                            // The order number comes from the same check result, so the link opens
                            // the order that blocked this submission.
                            ActJump.toOrderNavi(presenter.context, data.result.orderNo)
                        }
                        // 添加分割线
                        .showLineHor()
                        .build()
                        .show((presenter.context as AppCompatActivity).supportFragmentManager, "actjump")
            }
        }
    }

    override fun onFail(error: ErrorMes) {
        presenter.mView.disLoading()
        presenter.mView.showToast(error.message)
    }

}
