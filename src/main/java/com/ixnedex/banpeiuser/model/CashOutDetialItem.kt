/*
 * Read-only cash-out entry; amount is a Double defaulting to 0.0, and the address and car fields
 * start null.
 */
package com.ixnedex.banpeiuser.model

class CashOutDetialItem {
    val type: String? = null
    val title: String? = null
    val subTitle: String? = null
    val content: String? = null
    val createTime: String? = null
    val amount: Double = 0.toDouble()

    val startAddress: String? = null
    val endAddress: String? = null
    val carType: String? = null
    val remorks: String? = null
}
