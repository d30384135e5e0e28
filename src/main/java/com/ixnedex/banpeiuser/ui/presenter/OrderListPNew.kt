/*
 * Shows orders in a paged list, fetched either as working orders or by status and page, depending
 * on a Boolean extra. Because `now` starts false, getPutExtra must set it before getDataList runs.
 * Each success path stores totalCount, toggles the hint view on an empty page, and then sets the
 * list on page 1 or appends to it after that. A C.REORDER bus event calls onRefresh.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context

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

class OrderListPNew(context: Context) : RefreshP<IRefreshV<OrderEntity>>(context) {
     /**
      * Public status sent with page to GetOrderListByStatus, default 2; changes apply to the next
      * status request.
      */
     var status = 2

    private var now: Boolean = false

    override fun getPutExtra() {
        super.getPutExtra()
        // A null or non-Boolean extra makes this cast throw.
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
        mView.showLoading()
        // If usertOnline is false nothing is fetched; only the loading and refresh indicators are
        // cleared.
        if (usertOnline) {
            object : UseCase<ObjectEntity<ArrayResultEntity<OrderEntity>>>() {
                override fun buildObservable(): Observable<ObjectEntity<ArrayResultEntity<OrderEntity>>> {
                    return HttpUtils.getInstance().GetWorkingOrderList()
                }
            }.subscribe(object : OnRequestCallback<ObjectEntity<ArrayResultEntity<OrderEntity>>> {
                // Failures on this path clear the indicators without showing any message.
                override fun onFail(error: ErrorMes) {
                    mView.disLoading()
                    mView.setRefreshing(false)
                }

                override fun onSuccess(data: ObjectEntity<ArrayResultEntity<OrderEntity>>) {
                    mView.setRefreshing(false)
                    mView.disLoading()
                    totalCount = data.result.totalCount
                    val orders = data.result.items
                    // A null items list throws here, whereas the status path treats null as empty.
                    if (orders!!.isEmpty()) {
                        mView.showToast(R.string.toast_no_data)
                        mView.addHintView()
                    } else {
                        mView.removeHintView()
                    }
                    // Page 1 replaces the rows; for example, a 10-order page 2 is added after page
                    // 1's 10 for 20 rows.
                    if (page == 1) {
                        mView.setAdapterList(orders)
                    } else {
                        mView.addAdapterList(orders)
                    }
                }
            })
        } else {
            mView.disLoading()
            mView.setRefreshing(false)
        }
    }

    private fun getStatusList() {
        mView.showLoading()
        object : UseCase<ObjectEntity<OrderStatus>>() {
            override fun buildObservable(): Observable<ObjectEntity<OrderStatus>> {
                return HttpUtils.getInstance().GetOrderListByStatus(status, page)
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
                // Only the first group in orderList is read; any further groups are ignored, and no
                // group or no list reads as empty.
                val items = data.result.orderList?.getOrNull(0)?.orderList
                // totalCount falls back to 0 when the first group or its list is missing.
                totalCount = items?.totalCount ?: 0
                val orders = items?.items.orEmpty()
                // An empty later page still shows the toast and hint while the earlier rows stay.
                if (orders.isEmpty()) {
                    mView.showToast(R.string.toast_no_data)
                    mView.addHintView()
                } else {
                    mView.removeHintView()
                }
                if (page == 1) {
                    mView.setAdapterList(orders)
                } else {
                    mView.addAdapterList(orders)
                }
            }
        })
    }

    override fun onReceiveEvent(event: DefaultBus<*>?) {
        super.onReceiveEvent(event)
        // A null event throws here. Only C.REORDER triggers the refresh; other codes are handled
        // by the base class alone.
        if (event!!.code == C.REORDER) {
            onRefresh()
        }
    }
}
