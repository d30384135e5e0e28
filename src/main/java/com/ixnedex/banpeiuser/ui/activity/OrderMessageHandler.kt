/*
 * Handles message 1001 for InstantCarActivity by pushing the stored order number to drivers by
 * distance, passing activity.number as a string. Each success raises number up to a cap of 3 and
 * asks the activity to send the next message. A failure clears the stored order number, so later
 * messages return early.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.os.Handler
import android.os.Message
import android.text.TextUtils

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback

import io.reactivex.Observable

class OrderMessageHandler(val activity: InstantCarActivity) : Handler() {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        if (msg.what == 1001) {
            val orderNo = activity.getObject("orderNo", "")
            // An empty stored order number means there is nothing to push, so the message is
            // dropped.
            if (TextUtils.isEmpty(orderNo)) {
                return
            }
            object : UseCase<ObjectEntity<Any?>>() {
                override fun buildObservable(): Observable<ObjectEntity<Any?>>? =
                        HttpUtils.getInstance().PushOrderMsgByDistance(orderNo, activity.number.toString())

            }.subscribe(object : OnRequestCallback<ObjectEntity<Any?>> {
                override fun onSuccess(data: ObjectEntity<Any?>) {
                    // number is capped at 3; starting from 1, successive pushes send 1, 2, 3 and
                    // then 3 on every later round.
                    if (activity.number < 3) {
                        activity.number++
                    }
                    activity.sendMainMessage(activity.number)
                }

                override fun onFail(error: ErrorMes) {
                    activity.setObject("orderNo", "")
                }
            })
        }
    }
}
