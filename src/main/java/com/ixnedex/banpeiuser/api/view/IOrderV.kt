/*
 * Order detail view contract in which the presenter pushes each field through its own setter, with
 * most values already converted to strings. The exceptions are setWorkNumber, which takes an Int;
 * setOrderBillDiscount, which takes a Double; and the list setters for account maps and time
 * entries.
 */
package com.ixnedex.banpeiuser.api.view

import com.ixnedex.banpeiuser.model.OrderTimeEntity
import com.sky.api.IBaseView
import java.util.HashMap

interface IOrderV : IBaseView {
    fun setOrderNO(text: String)


    fun setCarType(type: String)


    fun setOrderTime(time: String)

    fun setWorkNumber(workerNumber: Int)

    fun setStart(start: String)

    fun setEnd(end: String)

    fun setCarryType(carrytype: String)

    fun setOrderAccount(list: List<HashMap<String, String>>)

    fun setOrderRemark(text:String?)

    fun setOrderBillDiscount(discount: Double)

    fun setOrderBillAllMoney(allMOney: String)

    fun setOrderTimeList(list: List<OrderTimeEntity>)

    fun setOrderStatusText(text:String)

    /**
     * 设置付款方式
     * @param payType 付款方式
     * @param amountStr 支付价格
     */
    fun setPayType( payType:String?, amountStr:String)

    /**
     * 显示查看订单路径的按钮
     */
    fun showOrderPath()
}
