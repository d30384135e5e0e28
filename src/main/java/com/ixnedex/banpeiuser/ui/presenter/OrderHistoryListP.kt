/*
 * Loads the orders whose order numbers arrive as an extra and shows them as one unpaged list.
 * getPutExtra must run first: it stores those numbers and turns off swipe. getDataList then sends
 * them in one request and puts the returned items in the adapter. Refresh and load-more do nothing
 * here.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.model.OrderEntity
import com.ixnedex.banpeiuser.model.pending.ArrayResultEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.IRefreshV
import com.sky.api.OnRequestCallback
import com.sky.base.RefreshP
import com.sky.model.Extra

import io.reactivex.Observable

class OrderHistoryListP(context: Context) : RefreshP<IRefreshV<OrderEntity>>(context) {
    private var orderNos: List<String>? = null

    override fun getPutExtra() {
        super.getPutExtra()
        // The cast is unchecked, so extras that are not an Extra throw here. A null entities list
        // is stored and sent as is.
        orderNos = (extras as Extra<String>).entities
        // Swipe is disabled because onRefresh below is empty and a pull would reload nothing.
        mView.setSwipeEnable(false)
    }

    override fun getDataList() {
        mView.showLoading()
        object : UseCase<ObjectEntity<ArrayResultEntity<OrderEntity>>>() {
            override fun buildObservable(): Observable<ObjectEntity<ArrayResultEntity<OrderEntity>>> {
                return HttpUtils.getInstance().GetOrderListByInvoice(orderNos)
            }

        }.subscribe(object : OnRequestCallback<ObjectEntity<ArrayResultEntity<OrderEntity>>> {
            // Only the loading view is hidden on failure; the list keeps whatever it held before.
            override fun onFail(error: ErrorMes) {
                mView.showToast(error.message)
                mView.disLoading()
            }

            override fun onSuccess(data: ObjectEntity<ArrayResultEntity<OrderEntity>>) {
                mView.disLoading()
                // The whole adapter list is replaced each time. Page and totalCount are never
                // touched, and an empty result adds no hint view.
                mView.setAdapterList(data.result.items)
            }

        })
    }

    override fun onRefresh() {
    }

    override fun onLoadMore(page: Int) {
    }

}
