/*
 * Payment presenter contract. setPayType selects the payment channel by an integer code, while
 * toCoupon, showBill and the other calls take no arguments.
 */
package com.ixnedex.banpeiuser.api.presenter

import com.sky.api.IBasePresenter

interface IPayP : IBasePresenter {
    /**
     * 乘客判断打赏功能是否打开
     */
    fun findFriend()

    /**
     * 查看微信和支付宝支付的状态
     */
    fun toPayMoney()

    /**
     *  0微信1支付宝
     */
    fun setPayType(b: Int)

    /**
     * 点击确认付款
     */
    fun showBill()

    /**
     * 呼出小能
     */
    fun setXiaoneng()

    /**
     * 跳转到选择优惠券界面
     */
    fun toCoupon()

}
