/*
 * Loads one page of orders into an IRefreshV view, using one of two requests depending on a
 * boolean read from the extras. getPutExtra must run before getDataList, because it sets the flag
 * that picks the request. Both requests end the same way: loading and refreshing are cleared,
 * totalCount is stored, and a hint view is shown when the list is empty. Page 1 then replaces the
 * adapter list and later pages append to it. A C.REORDER bus event triggers onRefresh.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context
import android.util.Log
import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.OrderEntity
import com.ixnedex.banpeiuser.model.OrderStatus
import com.ixnedex.banpeiuser.model.pending.ArrayResultEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.IRefreshV
import com.sky.api.OnRequestCallback
import com.sky.base.RefreshP
import com.sky.rxbus.DefaultBus
import io.reactivex.Observable

class OrderListPSingle(context: Context) : RefreshP<IRefreshV<OrderEntity>>(context) {


    /**
     * False until getPutExtra runs, so an earlier getDataList takes the status-list path.
     */
    private var now = false
    var status = 0
    override fun getPutExtra() {
        super.getPutExtra()
        // Precondition: extras must hold a Boolean; a null or any other type makes this cast
        // throw.
        now = extras as Boolean
    }

    override fun getDataList() {
        if (now) {
            getWorkingOrderList()
        } else {
            getStatusList()
        }
    }

    private fun getWorkingOrderList() {
        Log.i("123456", "订单页面GetWorkingOrderList")
        mView.showLoading()
        // When getUsertOnline() is false no request is sent and the loading indicator shown above
        // is taken down.
        if (getUsertOnline())
            object : UseCase<ObjectEntity<ArrayResultEntity<OrderEntity>>>() {
                override fun buildObservable(): Observable<ObjectEntity<ArrayResultEntity<OrderEntity>>> {
                    // This request takes no page argument, yet the success path below still uses
                    // page to choose between replacing and appending.
                    return HttpUtils.getInstance().GetWorkingOrderList()
                }
            }.subscribe(object : OnRequestCallback<ObjectEntity<ArrayResultEntity<OrderEntity>>> {
                override fun onFail(error: ErrorMes) {
                    mView.disLoading()
                    mView.setRefreshing(false)
                }

                override fun onSuccess(data: ObjectEntity<ArrayResultEntity<OrderEntity>>) {
                    mView.setRefreshing(false)
                    mView.disLoading()
                    totalCount = data.result.totalCount
                    // Unlike getStatusList, a missing item list is not read as empty here; the !!
                    // throws inside onSuccess instead.
                    var orderList = data.result.items!!
                    if (orderList.isEmpty()) {
                        mView.showToast(R.string.toast_no_data)
                        mView.addHintView()
                    } else {
                        mView.removeHintView()
                    }
                    // For example, a page 2 result is appended below the rows already shown, while
                    // a page 1 result clears them first.
                    if (page == 1) {
                        mView.setAdapterList(orderList)
                    } else {
                        mView.addAdapterList(orderList)
                    }
                }
            })
        else {
            mView.disLoading()
            mView.setRefreshing(false)
        }
    }

    private fun getStatusList() {
        mView.showLoading();
        object : UseCase<ObjectEntity<OrderStatus>>() {
            override fun buildObservable(): Observable<ObjectEntity<OrderStatus>> {
                // Always asks for status 0 together with the current page.
                return HttpUtils.getInstance().GetOrderListByStatus(0, page)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<OrderStatus>> {
            override fun onFail(error: ErrorMes) {
                mView.disLoading()
                mView.setRefreshing(false)
                mView.showToast(error.message)
            }

            override fun onSuccess(data: ObjectEntity<OrderStatus>) {
                mView.disLoading()
                mView.setRefreshing(false)
                // Only the first status group's list is read; no group or no list reads as empty.
                var orderList = data.result.orderList?.getOrNull(0)?.orderList
                // With no group or no list, totalCount falls back to 0.
                totalCount = orderList?.totalCount ?: 0
                var itemList = orderList?.items.orEmpty()
                if (itemList.isEmpty()) {
                    mView.showToast(R.string.toast_no_data)
                    mView.addHintView()
                } else {
                    mView.removeHintView()
                }
                if (page == 1) {
                    mView.setAdapterList(itemList)
                } else {
                    mView.addAdapterList(itemList)
                }
            }
        })
    }

    override fun onReceiveEvent(event: DefaultBus<*>?) {
        super.onReceiveEvent(event)
        // A null event throws here, after the superclass has already handled it.
        if (event!!.code == C.REORDER) {
            onRefresh()
        }
    }
}
