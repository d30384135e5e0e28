/*
 * Dispatches messages for the main presenter, each message code triggering one step on MainP_ or
 * its view. Code 510 shows and updates the progress dialog from arg1. Code 511 sends the stored
 * order number and the current round count to PushOrderMsgByDistance, and on success it schedules
 * the next round through sendMainMessage. Codes 512 to 515 forward the guide, list, tab and
 * location actions.
 */
package com.ixnedex.banpeiuser.main

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import io.reactivex.Observable

/**
 * Handler() with no arguments binds to the looper of the thread that constructs it, so every
 * message here runs on that thread.
 */
internal class MainPHandler(private val presenter: MainP_) : Handler() {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)

        when (msg.what) {
            510 -> {
                // The dialog is shown only on the first progress message, so later updates just
                // move the bar.
                if (!presenter.progressDialog.isShowing) {
                    presenter.progressDialog.show()
                }

                val progress = msg.arg1

                presenter.progressDialog.progress = progress
            }
            511 -> {
                val orderNo = presenter.getObject("orderNo", "")
                // With no stored order number there is nothing to push, so the repeating 511 loop
                // stops here.
                if(TextUtils.isEmpty(orderNo)){
                    return
                }
                object : UseCase<ObjectEntity<*>>() {
                    override fun buildObservable(): Observable<ObjectEntity<*>> {
                        return HttpUtils.getInstance().PushOrderMsgByDistance(orderNo, presenter.number.toString())
                    }
                }.subscribe(object : OnRequestCallback<ObjectEntity<*>> {
                    override fun onFail(error: ErrorMes) {
                        // Clearing the stored order number makes the next 511 message return at
                        // the empty check, which ends the loop.
                        presenter.setObject("orderNo", "")
                    }

                    override fun onSuccess(data: ObjectEntity<*>) {
                        // The count climbs 1, 2, 3 and then stays at 3, so every later round sends
                        // "3".
                        if (presenter.number < 3) presenter.number += 1 //到三后不继续累加
                        presenter.sendMainMessage(presenter.number) // 发送下一条消息
                    }
                })
            }
            512 -> {
                presenter.mView.setGuide()
            }
            513 -> {
                presenter.mView.showRecycle(true)
            }
            514 -> {
                val tabPosition = msg.arg1
                presenter.mView.selectTab(tabPosition)
            }
            515 -> {
                presenter.getCurrentLocation()
            }
        }
    }

}
