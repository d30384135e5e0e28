package com.ixnedex.banpeiuser.main

import com.sky.api.IBasePresenter

/**
 * 描述： 主类
 */
interface IMainPNew_ : IBasePresenter {
    /**
     * 标识-跳转到客服界面
     */
    fun toFeedback()

    /**
     * 标识-进行中的订单
     */
    fun toWorkingOrder()
    /**
     * 标识-用户资料
     */
    fun toUserData()

    /**
     * 标识-拨打电话
     */
    fun makeCall()

    /**
     * 标识-展示轮播内容
     * @param position
     */
    fun clickAdItem(position: Int)

    /**
     * 标识-切换发货地和收货地
     */
    fun changeLocal()

    /**
     * 查询出发地
     */
    fun getStartAddress()

    /**
     * 查询目的地
     */
    fun getEndAddress()

    /**
     * 查看评估费用详情
     */
    fun estimateDetail()

    /**
     * 我的订单
     */
    fun toMyOrder()
    /**
     * 我的消息
     */
    fun toMessage()
    /**
     * 官方消息
     */
    fun toOfficialMessage()

    /**
     * 智能客服
     */
    fun setXiaoneng()

    /**
     * 我的优惠券
     */
    fun toCoupon()
    /**
     * 设置
     */
    fun toSetting()

    /**
     * 跳转网页
     */
    fun toWebActivity()

    /**
     * 开发票的传递
     */
    fun InvoicingService()

    /**
     * Takes no arguments, so any worker data it fills in must come from state the presenter
     * already holds.
     */
    fun setWorkManData()

}
