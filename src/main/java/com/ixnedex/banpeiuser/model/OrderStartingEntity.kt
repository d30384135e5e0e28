package com.ixnedex.banpeiuser.model

/*订单开始响应数据*/
class OrderStartingEntity {
    private val orderNo: String = ""

    fun getOrderNo(): String {
        return this.orderNo
    }

    private var status: Int = 0

    fun getStatus(): Int {
        return this.status
    }
}
