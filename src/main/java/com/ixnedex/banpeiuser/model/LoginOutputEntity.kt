/*
 * Same shape as LoginEntity: one nullable token field with a getter and setter.
 */
package com.ixnedex.banpeiuser.model

class LoginOutputEntity {
    @JvmField var token: String? = null

    fun getToken(): String? {
        return this.token
    }

    fun setToken(token: String?) {
        this.token = token
    }
}
