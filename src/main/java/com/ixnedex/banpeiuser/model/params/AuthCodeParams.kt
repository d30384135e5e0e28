/*
 * Holds a verification-code request's phone number and send type, plus a client value fixed at 2.
 */
package com.ixnedex.banpeiuser.model.params

class AuthCodeParams(
    /**
     * 手机号
     */
    private val tel: String,
    /**
     * 验证码类型 1= 登录, 2= 注册, 3=忘记密码, 4=修改密码, 5= 修改手机号, 6=其他
     */
    private val sendType: Int
) {

    /**
     * 客户端
     */
    private val client = 2


    /**
     * Names each sendType value from the comment above, so AuthCodeParams(tel, REGISTER) gives
     * sendType 2.
     */
    companion object {
        const val LOGIN = 1
        const val REGISTER = 2
        const val FORGET = 3
        const val MODIFYPASS = 4
        const val MODIFYPHONE = 5
        const val OTHER = 6
    }
}
