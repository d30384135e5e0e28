package com.ixnedex.banpeiuser.model

/**
 * The number of unread messages.
 */
class ReadEntity {
    /**
     * Defaults to 0, so a missing count reads as no unread messages.
     */
    var count: Int = 0
}
