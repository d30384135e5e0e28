/*
 * View contract with two callbacks, one to move to the next screen and one to show text.
 */
package com.ixnedex.banpeiuser.api.view

import com.sky.api.IBaseView

interface IAdverV : IBaseView {

    /**
     * 下一步
     */
    fun setNextActivity()

    /**
     * 设置推荐人的手机号
     */
    fun setTVAuthcode(text: String)
}
