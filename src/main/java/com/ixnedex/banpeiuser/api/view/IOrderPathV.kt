/*
 * View contract that receives the order path as a list of AMap LatLng points.
 */
package com.ixnedex.banpeiuser.api.view

import com.amap.api.maps.model.LatLng
import com.sky.api.IBaseView

interface IOrderPathV : IBaseView {

    /**
     * 设置订单路径
     */
    fun setOrderPath(latLngs: List<LatLng>)
}
