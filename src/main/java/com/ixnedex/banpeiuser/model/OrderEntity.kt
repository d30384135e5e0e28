/*
 * Models an order: identifiers, booking time and type, a numeric status code, cancel and review
 * switches, pricing, vehicle, porter count, route addresses, stage timestamps, packages, driver,
 * pickup code and work-time entries. Money is stored as Doubles, and three formatters turn it into
 * display text on every call. Only status, commentResult, shipperTel, isPrivacyOrderTel, payType,
 * canServicesPeopleCount and driver have setters. Because the class is Serializable, any non-null
 * nested values must also be serializable for the order to be written out.
 */
package com.ixnedex.banpeiuser.model

import com.sky.utils.TextUtil

import java.io.Serializable

class OrderEntity : Serializable {
    /*订单编号*/
    @JvmField var orderNo: String? = null

    fun getOrderNo(): String? {
        return this.orderNo
    }

    /*预约时间（原型时间格式：yyyy-MM-dd HH:mm）*/
    @JvmField var bookTime: String? = null

    fun getBookTime(): String? {
        return this.bookTime
    }

    /*预约类型 1--即时 2--预约*/
    @JvmField var bookType: Int = 0

    fun getBookType(): Int {
        return this.bookType
    }

    /*订单状态 (-1--已取消（司机取消）  -3--已取消（用户取消） -5 订单失效（超出服务范围）0-- 待接单  1-已接单 2--配货中 3-配货完成 4-装货中 5—装货完成
     * 6-卸货中 7-卸货完成 8-待评价 9-已评价  10-支付完成  11-进入装货地附近）*/
    @JvmField var status: Int = 0

    fun getStatus(): Int {
        return this.status
    }

    fun setStatus(status: Int) {
        this.status = status
    }

    /*取消订单开关(0--关闭 2--开启)*/
    @JvmField var cancelStatus: Int = 0

    fun getCancelStatus(): Int {
        return this.cancelStatus
    }

    /*评价开关(0--关闭 1--开启)*/
    @JvmField var evaluateStatus: Int = 0

    fun getEvaluateStatus(): Int {
        return this.evaluateStatus
    }

    /*评价结果 -1--未评价  0--好评  1--中评  2--差评*/
    @JvmField var commentResult: Int = 0

    fun getCommentResult(): Int {
        return this.commentResult
    }

    fun setCommentResult(commentResult: Int) {
        this.commentResult = commentResult
    }

    /*车型*/
    private var carType: Int = 0

    fun getCarType(): Int {
        return this.carType
    }

    /**
     * Read-only and initialised to an empty string, so getCarTypeName returns non-null unless
     * something outside the class writes the field.
     */
    @JvmField val carTypeName: String = ""

    /**
     * 车型名称
     */
    fun getCarTypeName(): String {
        return this.carTypeName
    }

    /*订单金额*/
    @JvmField var amount: Double = 0.toDouble()

    fun getAmount(): Double {
        return this.amount
    }

    /*优惠金额*/
    @JvmField var discountAmount: Double = 0.toDouble()

    fun getDiscountAmount(): Double {
        return this.discountAmount
    }

    /*总金额*/
    @JvmField var totalAmount: Double = 0.toDouble()

    fun getTotalAmount(): Double {
        return this.totalAmount
    }

    /*车型组名称*/
    @JvmField var carGroupName: String? = null
    /**
     * A nullable read-only Int that starts at 0. Kotlin callers must still handle null, even
     * though this class never assigns null to it.
     */
    @JvmField val vehicleGroup: Int? = 0
    fun getVehicleGroup(): Int? {
        return vehicleGroup
    }
    fun getCarGroupName(): String? {
        return carGroupName
    }
    @JvmField var shipperTel: String? = null

    fun getShipperTel(): String? {
        return this.shipperTel
    }

    fun setShipperTel(shipperTel: String?) {
        this.shipperTel = shipperTel
    }

    /**
     * Nullable Boolean, so null, false and true are three distinct states. Java code that unboxes
     * isPrivacyOrderTel() to a primitive boolean throws on null.
     */
    @JvmField var isPrivacyOrderTel: Boolean? = false
    fun isPrivacyOrderTel(): Boolean? {
        return isPrivacyOrderTel
    }

    fun setPrivacyOrderTel(privacyOrderTel: Boolean?) {
        isPrivacyOrderTel = privacyOrderTel
    }
    /*支付方式 支付方式 0--现金  1--微信 2--支付宝 3--银行卡 4--余额 5复合*/
    @JvmField var payType: String? = null

    fun getPayType(): String? {
        return this.payType
    }

    fun setPayType(payType: String?) {
        this.payType = payType
    }

    /**
     * 可选择的搬运工数量
     */
    @JvmField var canServicesPeopleCount: Int = 0

    fun getCanServicesPeopleCount(): Int {
        return this.canServicesPeopleCount
    }

    fun setCanServicesPeopleCount(canServicesPeopleCount: Int) {
        this.canServicesPeopleCount = canServicesPeopleCount
    }
    /*选择搬运工数量*/
    @JvmField var servicesPeopleAmount: Int = 0

    fun getServicesPeopleAmount(): Int {
        return this.servicesPeopleAmount
    }

    /*起点*/
    @JvmField var starAddress: String? = null

    fun getStarAddress(): String? {
        return this.starAddress
    }

    /*中途*/
    private var stopAddress: String? = null

    fun getStopAddress(): String? {
        return this.stopAddress
    }

    /*终点*/
    @JvmField var endAddress: String? = null

    fun getEndAddress(): String? {
        return this.endAddress
    }

    /*是否已经抢单*/
    private var isCheck: Boolean = false

    fun isCheck(): Boolean {
        return this.isCheck
    }

    /*抢单时间*/
    private var snapOrderTime: String? = null

    fun getSnapOrderTime(): String? {
        return this.snapOrderTime
    }

    /*开始装货时间*/
    private var workLoadingTime: String? = null

    fun getWorkLoadingTime(): String? {
        return this.workLoadingTime
    }

    /*完成装货时间*/
    private var workLoadCompletedTime: String? = null

    fun getWorkLoadCompletedTime(): String? {
        return this.workLoadCompletedTime
    }

    /*开始卸货时间*/
    private var workUnloadingTime: String? = null

    fun getWorkUnloadingTime(): String? {
        return this.workUnloadingTime
    }

    /*完成卸货时间*/
    private var workUnloadCompletedTime: String? = null

    fun getWorkUnloadCompletedTime(): String? {
        return this.workUnloadCompletedTime
    }

    /*支付时间*/
    @JvmField var payOrderTime: String? = null

    fun getPayOrderTime(): String? {
        return this.payOrderTime
    }

    /*工作总时长*/
    @JvmField var totalWorkTime: String? = null

    fun getTotalWorkTime(): String? {
        return this.totalWorkTime
    }


    /*订单地址列表（订单列表返回数组）(注意顺序)*/
    @JvmField var addresses: List<AddressEntity>? = null

    fun getAddresses(): List<AddressEntity>? {
        return this.addresses
    }

    /*套餐(订单列表返回)*/
    @JvmField var packages: List<ServiceEntity>? = null

    fun getPackages(): List<ServiceEntity>? {
        return this.packages
    }

    /*是否需要人工接单 0--否  1--是（折扣金额小于总订单，并且, 折扣的方式不是限时折扣）*/
    @JvmField var needManual: Int = 0

    fun getNeedManual(): Int {
        return this.needManual
    }

    /*备注*/
    @JvmField var remorks: String? = null

    fun getRemorks(): String? {
        return this.remorks
    }

    /*历史列表订单没有返回预估金额数据，故这里是Object类型的，如果是历史列表，那么priceDetails则是被转换好格式的String*/
    @JvmField var priceDetails: Any? = null

    fun getPriceDetails(): Any? {
        return this.priceDetails
    }

    /*司机（订单详情返回）*/
    @JvmField var driver: DriverEntity? = null

    fun getDriver(): DriverEntity? {
        return this.driver
    }

    fun setDriver(driver: DriverEntity?) {
        this.driver = driver
    }

    /*取货码（订单详情返回）*/
    @JvmField var checkCode: Int = 0

    fun getCheckCode(): Int {
        return this.checkCode
    }

    /*是否已经到达停车位*/
    @JvmField var isArrivedStopAdress: Boolean = false

    fun isArrivedStopAdress(): Boolean {
        return this.isArrivedStopAdress
    }

    /**
     * Recomputed through TextUtil.formatInt() on every read, so it reflects later writes to
     * amount. discountAmountStr works the same way.
     */
    val amountStr: String
        get() = TextUtil.formatInt().format(amount)

    val discountAmountStr: String
        get() = TextUtil.formatInt().format(discountAmount)

    /**
     * This is a plain method rather than a property like the other two formatters. Kotlin callers
     * write getTotalAmountStr(), while Java callers see the same getter naming for all three.
     */
    fun getTotalAmountStr(): String {
        return TextUtil.formatInt().format(totalAmount)
    }

    @JvmField var workTimeList: List<OrderTimeEntity>? = null

    fun getWorkTimeList(): List<OrderTimeEntity>? {
        return this.workTimeList
    }


}
