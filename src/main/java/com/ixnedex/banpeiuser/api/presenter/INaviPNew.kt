/*
 * Extended copy of INaviP, declared on its own rather than inheriting from it, so a change to one
 * does not reach the other. It repeats every INaviP call and adds showBill and toCoupon, which
 * also appear in IPayP. Like INaviP, it receives the AMap and a TextView directly from the view
 * layer.
 */
package com.ixnedex.banpeiuser.api.presenter

import android.widget.TextView
import com.amap.api.maps.AMap
import com.sky.api.IBasePresenter

interface INaviPNew : IBasePresenter {

    /**
     * 乘客联系司机
     */
    fun makeDriverCall()

    /**
     * 乘客联系商家
     */
    fun makeCall()

    /**
     *  乘客巴巴闪付
     */
    fun goPay()

    /**
     * 获得虚拟号
     */
    fun VritualNum()

    /**
     * 乘客分享功能
     */
    fun share(tvShare: TextView)

    /**
     * 创建地图管理者
     */
    fun creatMapManager(map: AMap)

    /**
     * 显示司机的位置
     */
    fun showDriverLocation()

    /**
     * 开始服务
     **/
    fun startCarry()

    /**
     * 司机评价
     */

    fun evaluate()

    /**
     * 服务中取消订单
     */
    fun cancelOrder()

    /**
     * 获取订单详情
     */
    fun getOrderDetail()

    /**
     * 获取某个城市的知识讲堂
     */
    fun GetReminderByCityAndReciveType(city: String)

    /**
     * 下一单
     */
    fun nextSingle()

    /**
     * 跳转到订单详情
     */

    fun toOrderDetail()


    /**
     * 点击确认付款
     */
    fun showBill()




    /**
     * 跳转到选择优惠券界面
     */
    fun toCoupon()
}
