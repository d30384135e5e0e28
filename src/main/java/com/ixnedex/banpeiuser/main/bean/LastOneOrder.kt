package com.ixnedex.banpeiuser.main.bean

/**
 * The user's last order as shown in the customer center.
 */
class LastOneOrder {
    /**
     * Each field stays null when the answer leaves it out, so check before showing it.
     */
    var bookTime: String? = null
    var endAddress: String? = null
    var starAddress: String? = null
}
