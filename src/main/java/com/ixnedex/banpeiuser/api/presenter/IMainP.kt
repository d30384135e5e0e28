package com.ixnedex.banpeiuser.api.presenter

import com.sky.api.IBasePresenter

/**
 * 描述： 主类
 */
interface IMainP: IBasePresenter {
    /**
     * 标识-跳转到客服界面
     */
    fun toFeedback()

    /**
     * 标识-选择日期
     */
    fun selectTab(position: Int)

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
     * 标识-计算装卸工数量
     * @param id 装卸工id
     */
    fun calculateWorker(id: Int, num: Int)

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
     * 提交订单
     * @param carryTime 搬运时间
     */
    fun submitOrder(carryTime: String)

    /**
     * 检测当前物品是否需要装卸工
     * @param carryTime 搬运时间
     */
    fun checkOrder(carryTime: String)

    /**
     * 检测当前司机是否上班
     * @param carryTime 搬运时间
     */
    fun checkDriver(carryTime: String)

    /**
     * 查看备注
     */
    fun toRemark()

    /**
     * 设置服务数量
     */
    fun setServiceCount(position: Int, num: Int)

    /**
     * 计算出搬运费
     */
    fun getTotalMoney()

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
     * 处理用购买保险确定逻辑
     */
    fun setOnCheckChanged(isChecked: Boolean)
    //显示提示对话框
    fun showNeedHintDialog()

}
