/*
 * Holds a cost estimate for an order: a numeric price, distance, freight, packing and manual-price
 * values, an untyped price breakdown and a nested EstimateCostDetail. priceStr turns price into
 * display text each time it is read.
 */
package com.ixnedex.banpeiuser.model

import com.sky.utils.TextUtil

import java.io.Serializable

class CostEntity : Serializable {
    /* 预估金额*/
    @JvmField var price: Double = 0.0

    fun getPrice(): Double {
        return this.price
    }

    /*里程*/
    private var distance: String? = null

    fun getDistance(): String? {
        return this.distance
    }

    /*预估运费*/
    @JvmField val freight: Double? = 0.0

    fun getFreight(): Double? {
        return this.freight
    }

    /*打包费*/
    private var packPrice: String? = null

    fun getPackPrice(): String? {
        return this.packPrice
    }

    /*手工单预估价格（单位为万，手工单时不为空）*/
    private var manualPrice: String? = null

    fun getManualPrice(): String? {
        return this.manualPrice
    }

    @JvmField var priceDetails: Any? = null

    fun getPriceDetails(): Any? {
        return this.priceDetails
    }

    /**
     * Recomputed from price on every access, so it reflects any later write to the public price
     * field. The exact text depends on TextUtil.formatInt().
     */
    val priceStr: String
        get() = TextUtil.formatInt().format(price)
    @JvmField var estimateCostDetail: EstimateCostDetail? = null

    fun getEstimateCostDetail(): EstimateCostDetail? {
        return this.estimateCostDetail
    }
}
