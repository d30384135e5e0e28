package com.ixnedex.banpeiuser.api.view

import com.ixnedex.banpeiuser.model.DriverEntity
import com.sky.api.IBaseView

/**
 * 描述： 对外导航类接口
 */
interface INaviV : IBaseView {

    /**
     * 控制遮罩显示
     * @param isShow 是否显示
     */
    fun maskIsShow(isShow: Boolean)

    /**
     * 显示-车动画
     */
    fun showOrHindeAnimation(showOrHinde: Boolean)

    /**
     * 显示-布局01
     * 显示条件 用户没有呼叫搬运工
     */
    fun showLayout01()

    /**
     * 显示-取消订单
     */
    fun showCancel()

    /**
     * 显示-布局02
     * 显示条件 用户呼叫了搬运工，搬运工刚接单
     */
    fun showLayout02()

    /**
     * 隐藏-取消订单相关布局
     */
    fun hideAll()

    /**
     * 显示-清除订单
     */
    fun showStart()

    /**
     * 隐藏-虚拟号码
     */
    fun hideVirtualNum()


    /**
     * 隐藏-确定到达目的地clear订单 按钮
     */
    fun hideDriverLocation()


    /**
     * 隐藏-电话按钮
     */
    fun hidePhone()

    /**
     * 展示-司机头像信息
     */
    fun showdriver()

    /**
     * 显示-虚拟号码
     */
    fun showVirtualNum()

    /**
     * 显示-确定到达目的地按钮
     */
    fun showDriverLocation()

    /**
     * 显示-支付
     */
    fun showpay()


    /**
     * 标识-设置标题
     */
    fun setTitle(title: String)

    /**
     * 标识-下一单
     */
    fun showNextOrder()

    /**
     * 标识-提示类型
     */
    fun setReminderType(reminder: List<String>)

    /**
     * 标识-初始化司机
     */
    fun setDriver(entity: DriverEntity)

    /**
     * 标识-搬运费
     */
    fun setTvPrice(text: String)

    /**
     * 标识-设置开始按钮是否可点击
     */
    fun setStartEnable(enable: Boolean)

    /**
     * 显示搬运工订单之后展示评价
     */
    fun showEvaluate()

}
