/*
 * User profile and account summary record, generic in the element type of userList; every field is
 * read-only and starts null, false, zero or minus one.
 */
package com.ixnedex.banpeiuser.model

import com.belsara.model.BaseEntity

class ArrayEndorser<E> : BaseEntity() {
    val isLock: Boolean = false
    val isBindWithdrawAccount: Boolean = false
    val isSetWithdrawPwd: Boolean = false

    val userId: String? = null
    val userName: String? = null
    val totalAmount: Double = 0.toDouble()
    val avatar: String? = null
    val tel: String? = null
    val qrCodeUrl: String? = null
    val uniqcode: String? = null
    val createTime: String? = null
    /**
     * endorseDays and the later Int counters start at -1, unlike the amount fields, which start at
     * 0.0.
     */
    val endorseDays: Int = -1
    val userList: List<E>? = null
    val isUser: Boolean = false
    val city: String? = null
    val areaName: String? = null

    val userCount: Int = -1
    val finishedOrderCount: Int = -1
    val totalBalance: Double = 0.toDouble()
    val withdrawStatus: Int = -1
    val sex: Int = -1
}
