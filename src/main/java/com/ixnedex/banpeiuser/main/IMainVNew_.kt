/*
 * View contract a main screen implements so a presenter can push addresses, carry time, tabs,
 * carousel images and user info into it. Tabs can come either from a list of RuleEntity or from
 * one CarGroupInfoEntity. Nearly every method is a one-way setter, and getXyxSwitch is the only
 * method that returns a value.
 */
package com.ixnedex.banpeiuser.main

import com.amap.api.maps.model.LatLng
import com.ixnedex.banpeiuser.model.AdEntity
import com.ixnedex.banpeiuser.model.AddressEntity
import com.ixnedex.banpeiuser.model.CarGroupInfoEntity
import com.ixnedex.banpeiuser.model.RuleEntity
import com.sky.api.IBaseView

/**
 * 描述： 主activity对外公开的接口
 */
interface IMainVNew_ : IBaseView {
    /**
     * 标识-填写收货地掌柜填写收货地提示语
     */
    fun setGuide()

    /**
     * 标识-隐藏填写出发地掌柜填写收货地提示语
     */
    fun closeDrawers()

    /**
     * 标识-选择接单时间
     */
    fun setCarryTime(time: String)

    /**
     * 标识-选择接单时间
     */
    fun setTabs(ruleEntities: MutableList<RuleEntity>)

    /**
     * 标识-轮播模块是否可见
     */
    fun setAdLayoutVisible(flag: Boolean)

    /**
     * 标识-显示轮播集合
     */
    fun setAdList(adItemImgList: MutableList<String>)


    /**
     * 标识-设置用户个人信息
     */
    fun setUserView(imgUrl: String, map: Int, userName: String)

    /**
     * 标识-设置地图展示文字
     */
    fun setTime(time: String)

    /**
     * 标识-设置地图展示文字
     */
    fun setTimeCancle(noTimer: String)

    /**
     * 标识-设置地图展示文字
     */
    fun setTimeTv(isVisiable: Boolean)

    /**
     * 标识-显示接单模块
     */
    fun showOrderNow(isShow: Int)

    /**
     * 标识-根据车型分组设置标签
     */
    fun setTablayoutByCarGroupName(cargrouplist: CarGroupInfoEntity)

    /**
     * 标识-隐藏切换地址
     */
    fun ChangeAddressDis()

    /**
     * 标识-显示切换地址
     */
    fun ChangAddressShow()

    /**
     * 标识-收货地
     */
    fun setEndAdd(endAdd: String)

    /**
     * 标识-出发地
     */
    fun setStartAdd(startAdd: String)

    /**
     * 标识-当前位置
     */
    fun setCurrentAddress(currentAdd: String)


    /**
     * 标识-根据改变标签来填写出发地和收货地址和当前所在位置
     */
    fun setchangeLocalMarker(startAdd: AddressEntity, endAdd: AddressEntity)

    /**
     * 标识-根据选择的提示lab来设置
     */

    fun setReminderType(reminder: MutableList<String>)

    /**
     * Takes a nullable LatLng, so implementations must handle a null start coordinate.
     */
    fun setStartLatLng(latlng: LatLng?)

    /**
     * Also nullable, so the end coordinate may arrive as null.
     */
    fun setEndlatLng(endLatlng: LatLng?)

    /**
     * Sets a Boolean switch that the implementation must be able to report back through
     * getXyxSwitch.
     */
    fun setXYxSwitch(openOrClose: Boolean)

    fun getXyxSwitch(): Boolean

    /**
     * Takes whole AdEntity objects, unlike setAdList, which takes only image strings.
     */
    fun setBottomAdList(mBottomAdItemList: MutableList<AdEntity>)
}
