/*
 * View contract for a main screen with an order form. A presenter drives tabs, carry time,
 * addresses, map coordinates, carousel, price text and timer text through these calls. Unlike
 * IMainVNew_, it takes a ready RecyclerAdapter of ServiceEntity for the service list. It also has
 * setChecked to set the check box and performChecked to trigger a click on it. getXyxSwitch is the
 * only method that returns a value.
 */
package com.ixnedex.banpeiuser.main

import com.amap.api.maps.model.LatLng
import com.ixnedex.banpeiuser.model.AddressEntity
import com.ixnedex.banpeiuser.model.RuleEntity
import com.ixnedex.banpeiuser.model.ServiceEntity
import com.sky.adapter.RecyclerAdapter
import com.sky.api.IBaseView

/**
 * 描述： 主activity对外公开的接口
 */
interface IMainV_ : IBaseView {
    /**
     * 标识-添加订单模式切换
     * @param position
     */
    fun selectTab(position: Int)

    /**
     * 标识-打开填写收货地掌柜填写收货地提示语
     */
    fun setGuide()

    /**
     * 标识-隐藏填写出发地掌柜填写收货地提示语
     */
    fun closeDrawers()


    /**
     * 标识-初始化界面Reycle
     */
    fun setRecycle(adapter: RecyclerAdapter<ServiceEntity>)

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
     * 标识-显示接单模块
     */
    fun showOrderNow(isShow: Int)


    /**
     * 标识-显示装卸工详情布局
     */
    fun showRecycle(show: Boolean)

    /**
     * 标识-设置是否使用保险按钮
     */
    fun setChecked(ischeck: Boolean)

    /**
     * 标识-使用保险按钮进行点击
     */
    fun performChecked()


    /**
     * 标识-高速费合计和装卸车工费用合计
     */
    fun setWorker(text: String, num: Int)

    /**
     * 标识-搬运费
     */
    fun setTotalMoney(money: String)

    /**
     * 标识-设置用户个人信息
     */
    fun setUserView(imgUrl: String, map: Int, userName: String)

    /**
     * 标识-设置车辆类型图片
     */
    fun setImageCar(url: String, weight: String, carLWH: String, artifical: String)

    /**
     * 标识-+按钮变化图片
     */
    fun setJiaBitmap(mipmap: Int)

    /**
     * 标识--按钮变化图片
     */

    fun setJianBitmap(mipmap: Int)

    /**
     * 标识-备注中心图片
     */
    fun setRightDrawableImgId(mipmap: Int)

    /**
     * 标识-收货地
     */
    fun setEndAdd(endAdd: String)

    /**
     * 标识-出发地
     */
    fun setStartAdd(startAdd: String)


    /**
     * Takes a nullable LatLng, so implementations must handle a null start coordinate.
     */
    fun setStartLatLng(latlng: LatLng?)

    /**
     * Also nullable, so the end coordinate may arrive as null.
     */
    fun setEndlatLng(endLatlng: LatLng?)

    fun ChangeAddressDis()

    fun ChangAddressShow()


    /**
     * Both endpoints arrive together as AddressEntity objects rather than the plain strings used
     * by setStartAdd and setEndAdd.
     */
    fun setchangeLocalMarker(startAdd: AddressEntity, endAdd: AddressEntity)
    fun setTime(time: String)
    fun setTimeTv(isVisiable: Boolean)

    fun setTimeCancle(noTimer: String)
    /**
     * Takes an Int rather than a Boolean.
     */
    fun setllWorkerDet(bigGoods: Int)

    /**
     * Sets a Boolean switch that the implementation must report back through getXyxSwitch.
     */
    fun setXYxSwitch(openOrClose: Boolean)

    fun getXyxSwitch(): Boolean

    fun setMessShow(mes: Boolean)


    /**
     * The marker content arrives as a plain string.
     */
    fun setMarker(content: String)
}
