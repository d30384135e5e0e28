/*
 * Pairs an order number, which is read-only and empty by default, with a mutable Int status.
 */
package com.ixnedex.banpeiuser.model

/*订单开始响应数据*/
class OrderStartingEntity {
    @JvmField val orderNo: String = ""

    fun getOrderNo(): String {
        return this.orderNo
    }

    @JvmField var status: Int = 0

    fun getStatus(): Int {
        return this.status
    }
}
