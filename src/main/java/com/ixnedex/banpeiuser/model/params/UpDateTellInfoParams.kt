/*
 * Immutable data class carrying a client code, an order number and a phone number.
 */
package com.ixnedex.banpeiuser.model.params

data class UpDateTellInfoParams(
    /**
     * 客户端
     */
    val client: Int,
    /**
     * 订单号
     */
    val orderNo: String,
    /**
     * 手机号
     */
    val tel: String
)
