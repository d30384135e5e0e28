/*
 * Holds a login's phone number and code; the private password stays null.
 */
package com.ixnedex.banpeiuser.model.params

class LoginParams(
    /**
     * 手机号
     */
    private val tel: String,
    /**
     * 验证码
     */
    private val code: String
) {

    /**
     * 密码
     */
    private var pwd: String? = null
}
