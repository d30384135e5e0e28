/*
 * Defines the signed-in behavior. Each action goes straight to its ActJump destination, and the
 * online check reports true.
 */
package com.ixnedex.banpeiuser.utils.login

import android.content.Context

import com.ixnedex.banpeiuser.utils.ActJump
import com.sky.model.Extra

class LoginedState : UserState {
    override fun getUsertOnline(context: Context): Boolean? {
        // Always true and never null, unlike the null that LogoutState returns.
        return true
    }

    override fun toUserData(context: Context) {
        ActJump.toUserData(context)
    }

    override fun toMyOrder(context: Context, now: Boolean) {
        // The now flag is ignored here; the order list always opens with false.
        ActJump.toOrderList(context, false)
    }

    override fun toMessage(context: Context) {
        ActJump.toMessageAllList(context)
    }

    override fun toCoupon(context: Context, extra: Extra<*>?) {
        ActJump.toCoupon(context, extra)
    }

    override fun toFeedback(context: Context) {
        ActJump.toFeedback(context)
    }

    override fun toSetting(context: Context) {
        ActJump.toSetting(context)
    }

    override fun toAdvertising(context: Context) {
        ActJump.toAdverTising(context)
    }
}
