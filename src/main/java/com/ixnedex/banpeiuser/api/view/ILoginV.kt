package com.ixnedex.banpeiuser.api.view

import com.sky.api.IBaseView

/**
 * View contract for login. It updates the code button's text and turns it on or off while the
 * countdown runs.
 */
interface ILoginV : IBaseView {

    /**
     * 更新验证码控件界面数据
     * @param text
     */
    fun setTvAuthcode(text: String)

    /**
     * 设置验证倒计时是否可以获得焦点
     * @param clickable
     */
    fun setTvCodeEnable(clickable: Boolean)
}
