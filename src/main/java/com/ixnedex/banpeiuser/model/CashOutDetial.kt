/*
 * Wraps a nullable list of cash-out items with a separate totalCount.
 */
package com.ixnedex.banpeiuser.model

class CashOutDetial {
    val items: List<CashOutDetialItem>? = null
    val totalCount: Int = 0
}
