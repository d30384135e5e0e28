package com.ixnedex.banpeiuser.main

import com.sky.api.IBasePresenter

/**
 * describe：
 *
 */
interface IUserMainP : IBasePresenter{

    /**
     * 点击下拉列表项
     */
    fun clickAdItem( position: Int)

    /**
     * 调整优惠券功能页面
     */
    fun toCoupon()

    /**
     * 调转工作订单功能页面
     */
    fun toWorkingOrder()
}
