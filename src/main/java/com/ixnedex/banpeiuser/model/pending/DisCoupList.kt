/*
 * Holds one discount entry. Its numeric fields start at -1 and its text and date fields at null
 * until they are filled.
 */
package com.ixnedex.banpeiuser.model.pending

import java.util.Date

class DisCoupList {

    var amount: Int? = -0x1
    var describe: String? = null
    var isTimeOut: Int? = -0x1
    var id: String? = null
    var isSpecialDiscount: Int? = -0x1
    var orderNo: String? = null
    var timeOut: Date? = null
    var allowUseCarTypeName: String? = null
    var channelName: String? = null
    var discountValue: Int? = -0x1
    var area: String? = null
    var minAmount: Int? = -0x1
    var maxDiscountAmountValue: Int? = -0x1
}
