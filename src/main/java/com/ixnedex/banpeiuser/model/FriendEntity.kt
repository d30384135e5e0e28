/*
 * Pairs a code URL with an amount; both are nullable strings that only their getters expose.
 */
package com.ixnedex.banpeiuser.model

class FriendEntity {
    private var codeUrl: String? = null

    fun getCodeUrl(): String? {
        return this.codeUrl
    }

    private var amount: String? = null

    fun getAmount(): String? {
        return this.amount
    }
}
