/*
 * Keeps a city label in the view in step with the value saved under "startPoint". loadData and a
 * handler message with what equal to LOCALNOTNULL both reread that value. A start-city bus event
 * saves the new city under "startPoint" and shows it. An end-city event only shows it without
 * saving.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context
import android.os.Handler
import android.os.Message

import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.api.presenter.IAddressP
import com.ixnedex.banpeiuser.api.view.IAddressV
import com.sky.base.BasePresenter
import com.sky.rxbus.DefaultBus

/**
 * Description：输入地址presenter
 */
class SearchAddressP(context: Context) : BasePresenter<IAddressV>(context), IAddressP {

    override fun loadData() {

        getCurrentLocation()
    }

    /**
     * Built without a Looper, so it binds to the looper of the thread that creates the presenter;
     * messages with any other what are ignored.
     */
    internal var handler: Handler = object : Handler() {

        override fun handleMessage(msg: Message) {

            super.handleMessage(msg)

            if (msg.what == LOCALNOTNULL) {

                getCurrentLocation()
            }
        }
    }

    fun getCurrentLocation() {

        val city = getObject("startPoint", "")
        // The cast throws ClassCastException if something other than a String was saved under this
        // key.
        mView.setCity(city as String)

    }

    override fun onReceiveEvent(event: DefaultBus<*>?) {

        super.onReceiveEvent(event)

        val code = event?.code

        // Codes other than the two city choices fall through with no effect beyond the base
        // handling.
        when (code) {

            C.MOVE_GOODS_CHOICE_START_CITY -> {
                setObject("startPoint", event?.getObject() as String)
                mView.setCity(event?.getObject() as String)
            }

            C.MOVE_GOODS_CHOICE_END_CITY -> mView.setCity(event?.getObject() as String)
        }
    }

    companion object {
        // LOCAL 515
        const val LOCALNOTNULL = 515
    }
}
