/*
 * Holds an update check result: a version, a description, a string force flag, a url and two
 * distinct boolean need-update flags, all set only privately.
 */
package com.ixnedex.banpeiuser.model

class UpdateAppEntity {

        var ver: Int = 0
            private set
        var desc: String? = null
            private set
        var force: String? = null
            private set
        var isNeedUpdate: Boolean = false
            private set
        var url: String? = null
            private set
        var needUpdate: Boolean = false
            private set
    }
