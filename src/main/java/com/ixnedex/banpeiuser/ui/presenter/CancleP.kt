/*
 * Drives an order-cancellation screen: loadData takes the order number from the screen's extras
 * and fetches a city-specific list of cancel reasons, and cancelOrder submits the checked reasons
 * plus optional free text for that order. loadData must run first, because cancelOrder reads the
 * orderNo and list fields it fills. Both requests report back through the ICancelV view.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context
import android.text.TextUtils
import com.belsara.Carry
import com.belsara.http.UseCase
import com.belsara.model.ArrayEntity
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.api.presenter.ICancelP
import com.ixnedex.banpeiuser.api.view.ICancelV
import com.ixnedex.banpeiuser.model.params.CancelEntity
import com.ixnedex.banpeiuser.model.params.CancelParams
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BasePresenter
import io.reactivex.Observable

class CancleP(context: Context) : BasePresenter<ICancelV>(context), ICancelP {
    internal var orderNo = ""
    internal var list: List<CancelEntity>? = null

    override fun loadData() {

        // A null extras value gives an empty order number.
        orderNo = extras?.toString() ?: ""

        object : UseCase<ArrayEntity<CancelEntity>>() {
            override fun buildObservable(): Observable<ArrayEntity<CancelEntity>> {
                // The city comes from getObject, which falls back to a fixed default city when
                // none is stored.
                return HttpUtils.getInstance().GetOrderDictionaryContentList(getObject(Carry.CITY, "北京市") as String, 1)
            }
        }.subscribe(object : OnRequestCallback<ArrayEntity<CancelEntity>> {
            override fun onSuccess(data: ArrayEntity<CancelEntity>) {
                this@CancleP.list = data.result
                // A null or empty result shows an error toast, but the view still gets an empty
                // list through orEmpty.
                if (null == list || list!!.isEmpty()) {
                    mView.showToast("请求错误")
                }
                mView.setCancelList(list.orEmpty())
            }

            override fun onFail(error: ErrorMes) {
                mView.showToast(error.message)
            }
        })
    }

    override fun cancelOrder(text: String) {
        val params = CancelParams()
        params?.orderNo = orderNo
        // Only checked reasons are kept; if no list was loaded this stays null, and any free text
        // is then dropped as well.
        var orderCancelInfoList = list?.filter { it.isCheck }?.toMutableList()
        if (!TextUtils.isEmpty(text) && null != orderCancelInfoList) {
            orderCancelInfoList.add(CancelEntity("", text))
        }
        mView.showLoading()
        params?.run {
            this.orderCancelInfoList = orderCancelInfoList
        }
        object : UseCase<ObjectEntity<Any?>>() {
            override fun buildObservable(): Observable<ObjectEntity<Any?>> {
                return HttpUtils.getInstance().cancelOrder(params)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<Any?>> {
            override fun onSuccess(data: ObjectEntity<Any?>) {
                mView.disLoading()
                mView.showToast("取消订单成功")
                // Clears the stored "orderNo" only when it matches this order, so a different
                // stored order is left as it is.
                if (orderNo == getObject("orderNo", "")as String) {
                    setObject("orderNo", "")
                }
                sendEvent(C.CANCEL)
                mView.finish()
            }

            // On failure the loading indicator is hidden and the screen stays open so the user can
            // retry.
            override fun onFail(error: ErrorMes) {
                mView.showToast(error.message)
                mView.disLoading()
            }
        })
    }


}
