/*
 * Defines the signed-out behavior. Every action, including the online check, sends the user to the
 * login screen instead of to its target.
 */
package com.ixnedex.banpeiuser.utils.login

import android.content.Context

import com.ixnedex.banpeiuser.utils.ActJump
import com.sky.model.Extra

class LogoutState : UserState {
    override fun toAdvertising(context: Context) {
        toLogin(context)
    }

    override fun getUsertOnline(context: Context): Boolean? {
        toLogin(context)
        // Returns null, not false, after opening the login screen, so the caller gets no online
        // answer.
        return null
    }

    override fun toUserData(context: Context) {
        toLogin(context)
    }

    override fun toMyOrder(context: Context, now: Boolean) {
        toLogin(context)
    }

    override fun toMessage(context: Context) {
        toLogin(context)
    }

    override fun toCoupon(context: Context, extra: Extra<*>?) {
        toLogin(context)
    }

    override fun toFeedback(context: Context) {
        toLogin(context)
    }

    override fun toSetting(context: Context) {
        toLogin(context)
    }

    /**
     * The only place this state navigates; every override calls it.
     */
    private fun toLogin(context: Context) {
        ActJump.toLoginActivity(context)
    }
}
