/*
 * Acts as one app-wide UserState that forwards each call to the current state object. It starts as
 * LogoutState, so every action opens the login screen until setState installs a LoginedState.
 * Callers must switch the state on login or logout, because nothing here changes it.
 */
package com.ixnedex.banpeiuser.utils.login

import android.content.Context

import com.sky.model.Extra

object LoginContext : UserState {

    /**
     * Replaced only through setState; every override below reads it at call time.
     */
    private var state: UserState = LogoutState()

    fun setState(state: UserState) {
        this.state = state
    }

    override fun toAdvertising(context: Context) {
        state.toAdvertising(context)
    }

    override fun getUsertOnline(context: Context): Boolean? {
        return state.getUsertOnline(context)
    }

    override fun toUserData(context: Context) {
        state.toUserData(context)
    }

    override fun toMyOrder(context: Context, now: Boolean) {
        state.toMyOrder(context, now)
    }

    override fun toMessage(context: Context) {
        state.toMessage(context)
    }

    override fun toCoupon(context: Context, extra: Extra<*>?) {
        state.toCoupon(context, extra)
    }

    override fun toFeedback(context: Context) {
        state.toFeedback(context)
    }

    override fun toSetting(context: Context) {
        state.toSetting(context)
    }
}
