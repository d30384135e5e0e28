/*
 * Records the route travelled for an order: the order number, estimated minutes, distance text and
 * an ordered list of AMapPoint positions that addpoint appends to. The one-argument constructor
 * starts with an empty list, and the two-argument one adopts the caller's list.
 */
package com.ixnedex.banpeiuser.model

import java.io.Serializable
import java.util.ArrayList

/*路径记录*/
class PathRecordEntity : Serializable {
    /*订单号*/
    private var orderNo: String? = null

    fun getOrderNo(): String? {
        return this.orderNo
    }

    fun setOrderNo(orderNo: String?) {
        this.orderNo = orderNo
    }

    /*预估时间(分钟)*/
    @JvmField var estimateMin: String = ""

    fun getEstimateMin(): String {
        return this.estimateMin
    }

    fun setEstimateMin(estimateMin: String) {
        this.estimateMin = estimateMin
    }

    /*里程*/
    private var distance: String? = null

    fun getDistance(): String? {
        return this.distance
    }

    fun setDistance(distance: String?) {
        this.distance = distance
    }

    /*记录路径集合*/
    @JvmField var locatonList: ArrayList<AMapPoint> = ArrayList<AMapPoint>()

    fun getLocatonList(): ArrayList<AMapPoint> {
        return this.locatonList
    }

    fun setLocatonList(locatonList: ArrayList<AMapPoint>) {
        this.locatonList = locatonList
    }

    fun addpoint(point: AMapPoint) {
        this.locatonList.add(point)
    }

    constructor(orderNo: String?) {
        this.orderNo = orderNo
    }

    constructor(orderNo: String?, pathLine: ArrayList<AMapPoint>) {
        this.orderNo = orderNo
        this.locatonList = pathLine
    }
}
