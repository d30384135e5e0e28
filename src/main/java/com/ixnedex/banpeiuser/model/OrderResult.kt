/*
 * Wraps the order number returned when an order is placed.
 */
package com.ixnedex.banpeiuser.model

/*下单返回*/
class OrderResult {
    @JvmField var no: String? = null

    fun getNo(): String? {
        return this.no
    }
}
