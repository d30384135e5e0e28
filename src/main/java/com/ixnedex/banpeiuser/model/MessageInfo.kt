package com.ixnedex.banpeiuser.model

/**
 * One message of the message list.
 */
class MessageInfo {
    /**
     * id defaults to an empty string, never null, and isRead to false.
     */
    var id: String = ""
    var isRead: Boolean = false
}
