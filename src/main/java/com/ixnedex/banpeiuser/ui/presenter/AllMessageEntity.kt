/*
 * Holds three optional MessageEntity values, readable from outside but writable only inside the
 * class.
 */
package com.ixnedex.banpeiuser.ui.presenter

import com.ixnedex.banpeiuser.model.MessageEntity

class AllMessageEntity {

    var activeNote: MessageEntity? = null
        private set

    var orderInfo:MessageEntity? = null
        private set

    var systeamNote:MessageEntity? = null
        private set
}
