/*
 * Holds a user summary: total amount, phone, id, name and creation time, set only privately, plus
 * total and finished order counts that start at -1 and, as vals, cannot be reassigned.
 */
package com.ixnedex.banpeiuser.model

class UserCorrelation {

        var totalAmount: Double = 0.toDouble()
            private set
        var tel: String? = null
            private set

        var userId: String? = null
            private set

        var name: String? = null
            private set

        /**
         * 总单数
         */
        val orderCount: Int = -1

        /**
         * 完成单数
         */
        val finishedOrderCount: Int = -1
        var createTime: String? = null
            private set
    }
