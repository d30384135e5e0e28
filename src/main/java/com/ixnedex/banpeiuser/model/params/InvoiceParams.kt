package com.ixnedex.banpeiuser.model.params

/**
 * An invoice request: category 2 = electronic (email), 1 = paper (postal address).
 */
class InvoiceParams {
    var title: String? = null
    var taxCode: String? = null
    var content: String? = null
    var email: String? = null
    var userAddress: String? = null
    var userName: String? = null
    var userTel: String? = null
    /**
     * The default 0 is neither paper nor electronic until the form sets it.
     */
    var category: Int = 0
    var orderNo: List<String>? = null
}
