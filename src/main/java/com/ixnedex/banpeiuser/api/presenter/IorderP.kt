/*
 * Order presenter contract with two calls, neither taking arguments nor returning a value.
 */
package com.ixnedex.banpeiuser.api.presenter

import com.sky.api.IBasePresenter

interface IorderP : IBasePresenter {
    /**
     * 获取订单详情
     */
    fun getOrderDetail()

    /**
     * 进入查看订单路径界面
     */

    fun toOrderPath()
}
