/*
 * Presenter that listens on the event bus for the city-selection code and passes the event's
 * object, cast to String, to the view's setCity; loadData does nothing.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context

import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.api.presenter.IAddressP
import com.ixnedex.banpeiuser.api.view.IAddressV
import com.sky.base.BasePresenter
import com.sky.rxbus.DefaultBus

/**
 * @description: 设置P层
 */
class AddressP(context: Context) : BasePresenter<IAddressV>(context), IAddressP {

    override fun onReceiveEvent(event: DefaultBus<*>?) {
        super.onReceiveEvent(event)
        if (event != null && event.code == C.SELECTCITY) {
            mView.setCity(event.`object` as String)
        }
    }

    override fun loadData() {
    }
}
