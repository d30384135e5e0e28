/*
 * Holds the order id and the phone number to dial for an order, plus a nullable flag that chooses
 * whether the call goes through the platform number. All three have getters and setters.
 */
package com.ixnedex.banpeiuser.model

import java.io.Serializable

/*订单信息*/
class OrderInfoEntity : Serializable {
    /*订单ID*/
    @JvmField var orderId: String? = null

    fun getOrderId(): String? {
        return this.orderId
    }

    fun setOrderId(orderId: String?) {
        this.orderId = orderId
    }

    /*订单电话*/
    @JvmField var orderTel: String? = null

    fun getOrderTel(): String? {
        return this.orderTel
    }

    fun setOrderTel(orderTel: String?) {
        this.orderTel = orderTel
    }

    /*为true时拨打电话用平台电话*/
    @JvmField var isPrivacyOrderTel: Boolean? = false
    fun isPrivacyOrderTel(): Boolean? {
        return isPrivacyOrderTel
    }

    fun setPrivacyOrderTel(privacyOrderTel: Boolean?) {
        isPrivacyOrderTel = privacyOrderTel
    }
}
