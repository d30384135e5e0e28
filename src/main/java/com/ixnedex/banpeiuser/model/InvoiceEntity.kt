/*
 * Describes an invoiceable order: invoice id and status, title, content, amount, order number,
 * start and end addresses, booking time, vehicle category, and car type codes with their names.
 * Every data field is private and has only a getter, so within this class only isCheck changes
 * after construction, through setCheck. amountStr formats amount on demand.
 */
package com.ixnedex.banpeiuser.model

import com.sky.utils.TextUtil

/*发票*/
class InvoiceEntity {
    /*发票Id*/
    private var id: String? = null

    fun getId(): String? {
        return this.id
    }

    /*状态 0申请中 1已开票 2开票失败*/
    private var status: Int = 0

    fun getStatus(): Int {
        return this.status
    }

    /*发票抬头*/
    private var title: String? = null

    fun getTitle(): String? {
        return this.title
    }

    /*发票内容*/
    private var content: String? = null

    fun getContent(): String? {
        return this.content
    }

    /*开票金额*/
    private var amount: Double = 0.toDouble()

    fun getAmount(): Double {
        return this.amount
    }

    /*申请时间*/
    private var createTime: String? = null

    fun getCreateTime(): String? {
        return this.createTime
    }

    /*订单号*/
    private var orderNo: String? = null

    fun getOrderNo(): String? {
        return this.orderNo
    }

    /*起点*/
    private var starAddress: String? = null

    fun getStarAddress(): String? {
        return this.starAddress
    }

    /*终点*/
    private var endAddress: String? = null

    fun getEndAddress(): String? {
        return this.endAddress
    }

    /*用车时间*/
    private var bookTime: String? = null

    fun getBookTime(): String? {
        return this.bookTime
    }

    /*车辆分类(车型组)*/
    private var category: Int = 0

    fun getCategory(): Int {
        return this.category
    }

    /*车型*/
    private var carType: List<Int>? = null

    fun getCarType(): List<Int>? {
        return this.carType
    }

    /*车型名*/
    private var carTypeName: List<String>? = null

    fun getCarTypeName(): List<String>? {
        return this.carTypeName
    }

    /*发票可选*/
    private var isCheck: Boolean = false

    fun isCheck(): Boolean {
        return this.isCheck
    }

    fun setCheck(check: Boolean) {
        isCheck = check
    }

    /**
     * Recomputed from amount each time it is read, through TextUtil.formatInt().
     */
    val amountStr: String
        get() = TextUtil.formatInt().format(amount)
}
