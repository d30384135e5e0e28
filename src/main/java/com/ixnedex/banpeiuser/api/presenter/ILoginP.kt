package com.ixnedex.banpeiuser.api.presenter

import com.sky.api.IBasePresenter

/**
 * Presenter contract for sign-in by phone number, covering password login, verification codes and
 * the user agreement.
 */
interface ILoginP : IBasePresenter {
    /**
     *  简易登录
     *
     * @param name 登录手机号
     * @param pwd 登录密码
     */
    fun login(name: String, pwd: String)

    /**
     *  获得验证码
     *
     * @param text 手机号
     */
    fun getAutocode(text: String)

    /**
     * Loads the user agreement; it takes no input.
     */
    fun getUserProtocolInfo()
}
