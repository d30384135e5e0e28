/*
 * Lists the user actions whose result depends on login state; LoginContext forwards them to a
 * LoginedState or a LogoutState.
 */
package com.ixnedex.banpeiuser.utils.login

import android.content.Context

import com.sky.model.Extra

interface UserState {

    fun toAdvertising(context: Context)

    fun getUsertOnline(context: Context): Boolean?

    fun toUserData(context: Context)

    fun toMyOrder(context: Context, now: Boolean)

    fun toMessage(context: Context)

    fun toCoupon(context: Context, extra: Extra<*>?)

    fun toFeedback(context: Context)

    fun toSetting(context: Context)
}
