package com.ixnedex.banpeiuser.main

import com.ixnedex.banpeiuser.model.CarGroupInfoEntity
import com.sky.api.IBaseView

/**
 * describe：
 *
 */
interface IUserMainV : IBaseView{

    /**
     * 权限管理，申请相关权限
     */
    fun getPermission()

    /**
     * 设置ad布局是否可见
     */
    fun setAdLayoutVisible(flag:Boolean)


    /**
     * 设置ad列表，通知数据适配器刷新
     */
    fun setAdList( adItemImgList:List<String>)

    /**
     * 设置用户界面对应的显示信息
     */
    fun setUserView(imgUrl:String,map:Int,userName:String)


    /**
     * 设置标签栏，根据车队给的数据创建显示
     */
    fun setTablayoutByCarGroupName( cargrouplist: CarGroupInfoEntity)

    /**
     * 根据@param isShow 是否存在processing状态订单，展示菜单
     */
    fun showOrderingDialog(isShow:Int)

    /**
     * 设置起点，城市
     */
    fun setStartAddressCityName(locationCity:String)
}
