package com.ixnedex.banpeiuser.api.presenter

/**
 * This presenter does not extend IBasePresenter. It sends first-login codes and registration codes
 * through separate methods.
 */
interface IPassebgerP {

    /**
     *  第一次登录验证码获取
     *
     * @param phone 登录手机号
     */
    fun sendCode(phone: String)

    /**
     *  注册验证码获取
     *
     * @param phone 登录手机号
     */
    fun sendRegisterCode(phone: String)
}
