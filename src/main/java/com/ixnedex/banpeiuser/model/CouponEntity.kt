/*
 * Describes one coupon: its id, headline, deduction amount, minimum usable amount, area, expiry
 * text, special-discount kind, linked order and a local selection flag. Most fields are public JVM
 * fields with matching getters, so Java callers can use either form.
 */
package com.ixnedex.banpeiuser.model

/*优惠券*/
class CouponEntity {
    /*优惠券Id*/
    @JvmField var id: String? = null

    fun getId(): String? {
        return this.id
    }

    /*优惠券抬头*/
    private var describe: String? = null

    fun getDescribe(): String? {
        return this.describe
    }

    /*抵扣金额*/
    @JvmField var amount: Int = 0

    fun getAmount(): Int {
        return this.amount
    }

    /*最低可用额度*/
    @JvmField var minAmount: Int = 0

    fun getMinAmount(): Int {
        return this.minAmount
    }

    /*服务范围（全国、华南、四川等）*/
    @JvmField var area: String? = null

    fun getArea(): String? {
        return this.area
    }

    /*超时时间(app)*/
    @JvmField var timeOut: String? = null

    fun getTimeOut(): String? {
        return this.timeOut
    }

    /*是否为特惠券 0不是 1满减 2满折 3抵扣包*/
    @JvmField var isSpecialDiscount: Int = 0

    fun isSpecialDiscount(): Int {
        return this.isSpecialDiscount
    }

    /*特惠券使用的订单Id*/
    @JvmField var orderNo: String? = null

    fun getOrderNo(): String? {
        return this.orderNo
    }

    /**
     * isTimeOut is an Int flag, not a Boolean, and this class does not define which values mean
     * expired.
     */
    @JvmField var isTimeOut: Int = 0

    fun isTimeOut(): Int {
        return this.isTimeOut
    }

    /**
     * Starts false and changes only through setSelect or a direct write to the field. No other
     * field in the class depends on it.
     */
    @JvmField var isSelect: Boolean = false

    fun isSelect(): Boolean {
        return this.isSelect
    }

    fun setSelect(select: Boolean) {
        isSelect = select
    }

    /**
     * 可使用车型名称（优惠券列表返回）
     */
    @JvmField var allowUseCarTypeName: String? = ""

    fun getAllowUseCarTypeName(): String? {
        return allowUseCarTypeName
    }

    fun setAllowUseCarTypeName(allowUseCarTypeName: String?) {
        this.allowUseCarTypeName = allowUseCarTypeName
    }
}
