/*
 * Presenter contract whose one call, getAdver, takes no arguments and returns nothing.
 */
package com.ixnedex.banpeiuser.api.presenter

import com.sky.api.IBasePresenter

interface IAdverP : IBasePresenter {

    /**
     * 获取推荐列表
     */
    fun getAdver()
}
