/*
 * Holds seven payment request strings, readable outside but set only privately.
 */
package com.ixnedex.banpeiuser.model

import com.google.gson.annotations.SerializedName

class WXPayEntity {

        var appid: String? = null
            private set
        var partnerid: String? = null
            private set
        var prepayid: String? = null
            private set

        /**
         * Gson maps the JSON key package to packageX, because package is a reserved word in Kotlin
         * and cannot name the property.
         */
        @SerializedName("package")
        var packageX: String? = null
            private set
        var noncestr: String? = null
            private set
        var timestamp: String? = null
            private set
        var sign: String? = null
            private set
    }
