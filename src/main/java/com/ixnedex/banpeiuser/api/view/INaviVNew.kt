package com.ixnedex.banpeiuser.api.view

import com.ixnedex.banpeiuser.model.DriverEntity
import com.ixnedex.banpeiuser.model.OrderEntity
import com.sky.api.IBaseView

/**
 * View contract for the in-service screen, with layout toggles, price labels and bill display.
 * setReminderType is overloaded, once for a single String and once for a List, so callers must
 * pick the right one.
 */
interface INaviVNew : IBaseView {

    /**
     * 填充司机的信息
     * @param entity
     */
    fun setDriver(entity: DriverEntity, totalWorkTime: String?)

    /**
     * 隐藏虚拟号相关
     */
    fun hideVirtualNum()

    /**
     * 显示联系电话
     */
    fun showVirtualNum()

    /**
     * 显示服务中的界面
     */
    fun showLayout02()

    /**
     * 显示开始服务的界面
     */
    fun showLayout01()

    /**
     * 隐藏所有动画同事恢复布局
     *
     */
    fun hideAll()

    /**
     * 确认开始服务
     * 设置开始服务的enable
     * @param enable 是否点击
     */
    fun setStartEnable(enable: Boolean)

    /**
     * 设置点击放弃指定后的界面
     */
    fun showStart()

    /**
     * 显示支付界面
     */
    fun showpay()

    /**
     * 显示评价界面
     * @param commentResult 评论的状态
     */
    fun showEvaluate(commentResult: Int)


    /**
     * 取消订单界面
     */
    fun showCancel()

    /**
     * 显示司机等待的时间
     *
     */
    fun showdriver()

    /**
     * 下一单
     */
    fun showNextOrder()

    /**
     * 设置知识讲堂的内容
     * @param string
     */
    fun setReminderType(string: String)


    /**
     * 动画是否显示
     * @param showOrHinde false 显示 true 隐藏
     */
    fun showOrHindeAnimation(showOrHinde: Boolean)


    /**
     * 显示实配费
     * @param text
     */
    fun setTvPrice(text: String)

    /**
     * 显示总价格
     * @param totalAmountStr 总价格
     */
    fun setTotalMoneyPrice(totalAmountStr: String)

    /**
     * 显示代金券价格
     * @param discountAmountStr
     */
    fun setCoupenPrice(discountAmountStr: String)

    /**
     * 显示实际付款价格
     * @param amountStr
     */
    fun setActualPrice(amountStr: String)


    /**
     * 设置底部小区域的title
     */
    fun setTitle(title: String)


    /**
     * 设置推荐人和被推荐人的type
     */
    fun setReminderType(reminder: MutableList<String>)


    /**
     * 显示司机其他时间
     * @param totalWorkTime
     */
    fun setTotalWorkTime(totalWorkTime: String?)

    /**
     * 取消派单
     *
     */
    fun maskIsShow(isShow: Boolean)


    /**
     * 显示账单界面
     *
     */
    fun showBillPop(entity: OrderEntity)


    /**
     * 根据订单状态刷新界面
     */
    fun orderStateNumber(entity: OrderEntity)


    /**
     * 隐藏手机号布局节点
     */
    fun hidePhone()
}
