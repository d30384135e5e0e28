/*
 * Holds the fare breakdown behind a cost estimate: starting price and distance, per-kilometre
 * overage rate and distance, and porter fee and headcount. All values are nullable strings, so
 * anyone computing a total must parse them first. CostEntity carries one of these in its
 * estimateCostDetail field.
 */
package com.ixnedex.banpeiuser.model

import java.io.Serializable

class EstimateCostDetail : Serializable {
    /*估价返回*/
    /*起步价(元)*/
    @JvmField var firstPrice: String? = null

    fun getFirstPrice(): String? {
        return this.firstPrice
    }

    /*起步里程（公里）*/
    @JvmField var startDistance: String? = null

    fun getStartDistance(): String? {
        return this.startDistance
    }

    /*续航里程（公里）*/
    @JvmField var overDistance: String? = null

    fun getOverDistance(): String? {
        return this.overDistance
    }


    /*续航费用（元/公里）*/
    @JvmField var overPrice: String? = null

    fun getOverPrice(): String? {
        return this.overPrice
    }

    /*搬运费（元）*/
    @JvmField var humanlPrice: String? = null

    fun getHumanlPrice(): String? {
        return this.humanlPrice
    }

    /*人力数量*/
    @JvmField var humanlNum: String? = null

    fun getHumanlNum(): String? {
        return this.humanlNum
    }

}
