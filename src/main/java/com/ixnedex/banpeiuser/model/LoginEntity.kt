/*
 * Holds the login token as a nullable string with a getter and setter.
 */
package com.ixnedex.banpeiuser.model

/*登录信息*/
class LoginEntity {
    @JvmField var token: String? = null

    fun getToken(): String? {
        return this.token
    }

    fun setToken(token: String?) {
        this.token = token
    }
}
