/*
 * Fetches one order's detail by the order number taken from the extras and pushes every displayed
 * field to an IOrderV view. loadData must run first, because orderNo is lateinit and
 * getOrderDetail and toOrderPath both read it. On success setOrder fills in the price rows through
 * setOrderAccount, then the status text, remark, times, car data and addresses. A C.REORDER bus
 * event sends the detail request again.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context
import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.google.gson.internal.LinkedTreeMap
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.presenter.IorderP
import com.ixnedex.banpeiuser.api.view.IOrderV
import com.ixnedex.banpeiuser.model.OrderEntity
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BasePresenter
import com.sky.rxbus.DefaultBus
import io.reactivex.Observable

class OrderP(context: Context) : BasePresenter<IOrderV>(context), IorderP {
    /**
     * Reading this before loadData throws UninitializedPropertyAccessException.
     */
    private lateinit var orderNo: String


    override fun loadData() {
        // Null extras give an empty order number, and that empty value is still sent in the
        // request.
        orderNo = extras?.toString() ?: ""
        getOrderDetail()
    }

    override fun getOrderDetail() {
        mView.showLoading()
        object : UseCase<ObjectEntity<OrderEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<OrderEntity>> {
                return HttpUtils.getInstance().getOrderDetail(orderNo)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<OrderEntity>> {
            // On failure the view keeps whatever fields it showed before.
            override fun onFail(error: ErrorMes) {
                mView.showToast(error.message);
                mView.disLoading();
            }

            override fun onSuccess(data: ObjectEntity<OrderEntity>) {
                mView.disLoading();
                setOrder(data.result);
            }
        })
    }

    override fun toOrderPath() {
        ActJump.toOrderPath(context, orderNo)
    }

    /**
     * setOrderAccount runs first; any null workTimeList, orderNo, bookTime, carGroupName or
     * addresses then throws at its !!.
     */
    private fun setOrder(entity: OrderEntity) {
        setOrderAccount(entity)
        mView.setOrderTimeList(entity.workTimeList!!)
        val status = entity.status
        mView.setOrderNO(entity.orderNo!!);
        // A status above 6 also reveals the order-path view.
        if (status > 6) {
            mView.showOrderPath()
        }
        var orderStatus: String
        // Precedence: a nonzero cancelStatus wins over status 8, which wins over bookType. For
        // example, cancelStatus 2 with status 8 reads entry 2 from the cancel array.
        if (entity.cancelStatus != 0) {
            orderStatus = getStringArray(R.array.cancel, entity.cancelStatus)
        } else if (status == 8) {
            orderStatus = getStringArray(R.array.evaluate, entity.evaluateStatus)
        } else {
            // bookType 2 reads from order_status_oppo; 1 and every other value read from
            // order_status, both indexed by status.
            orderStatus = when (entity.bookType) {
                1 -> {
                    getStringArray(R.array.order_status, entity.status)
                }
                2 -> {
                    getStringArray(R.array.order_status_oppo, entity.status)
                }
                else -> {
                    getStringArray(R.array.order_status, entity.status)
                }
            }
        }
        // A null remark is shown as fixed placeholder text instead.
        if (entity.remorks == null) {
            mView.setOrderRemark("无");
        } else {
            mView.setOrderRemark(entity.remorks);
        }
        mView.setOrderStatusText(orderStatus)
        mView.setOrderTime(entity.bookTime!!);
        mView.setCarType(entity.carTypeName)
        mView.setWorkNumber(entity.canServicesPeopleCount)
        mView.setCarryType(entity.carGroupName!!)
        // Only address types 1 and 3 reach the view; every other type is skipped.
        for (address in entity.addresses!!) {
            when (address.type) {
                1 -> {
                    mView.setStart(address.name!!);
                }
                3 -> {
                    mView.setEnd(address.name!!);
                }
            }
        }
    }

    private fun setOrderAccount(result: OrderEntity) {
        // The cast fails if priceDetails is not a LinkedTreeMap. That map keeps insertion order,
        // so the rows follow the order the map was filled in.
        val discountDetailEntity: LinkedTreeMap<String, String> = result.priceDetails as LinkedTreeMap<String, String>
        var listMap = ArrayList<HashMap<String, String>>()
        // Each entry becomes its own one-entry map; for example {a=1, b=2} becomes [{a=1}, {b=2}].
        // A null value throws at the !!.
        for (key in discountDetailEntity.keys) {
            val map = HashMap<String, String>()
            map[key] = discountDetailEntity[key]!!
            listMap.add(map);
        }
        mView.setOrderAccount(listMap);
        mView.setOrderBillAllMoney("¥" + result.getTotalAmountStr())
        // Discount and pay type are only set when status is 8.
        if (result.status == 8) {
            mView.setOrderBillDiscount(result.discountAmount)
            mView.setPayType(result.payType, result.amountStr)

        }
    }

    override fun onReceiveEvent(event: DefaultBus<*>?) {
        if (event!!.code == C.REORDER) {
            getOrderDetail()//刷消息去更新
        }
    }
}
