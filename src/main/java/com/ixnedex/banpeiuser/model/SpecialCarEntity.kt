/*
 * Holds one special car's name, logo URL, phone, price, count and id as nullable strings that are
 * readable outside the class but set only privately.
 */
package com.ixnedex.banpeiuser.model

class SpecialCarEntity {
        var name: String? = null
            private set
        var logoUrl: String? = null
            private set
        var tel: String? = null
            private set
        var price: String? = null
            private set
        var count: String? = null
            private set
        var id: String? = null
            private set
    }
