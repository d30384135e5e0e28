/*
 * Carries the driver attached to an order: identity, avatar, plate, car type code and names, order
 * count, phone, a special-driver flag and a star rating. OrderEntity holds one in its driver
 * field, and because both classes are Serializable, a serialized order can include its driver.
 */
package com.ixnedex.banpeiuser.model

import java.io.Serializable

/*司机*/
class DriverEntity : Serializable {
    /*司机ID*/
    private var id: String? = null

    fun getId(): String? {
        return this.id
    }

    /*司机姓名*/
    @JvmField var name: String? = null

    fun getName(): String? {
        return this.name
    }

    /*司机头像*/
    @JvmField var avatarUrl: String? = null

    fun getAvatarUrl(): String? {
        return this.avatarUrl
    }

    /*对应车型的标志照片*/
    private var carTypeImage: String? = null

    /**
     * 车型的标志照片
     */
    fun getCarTypeImage(): String? {
        return this.carTypeImage
    }

    /*车型组名称*/
    private var carGroupName: String? = null

    fun getCarGroupName(): String? {
        return this.carGroupName
    }

    /*车牌*/
    @JvmField var carNo: String? = null

    fun getCarNo(): String? {
        return this.carNo
    }

    /*车型*/
    private var carType: Int = 0

    fun getCarType(): Int {
        return this.carType
    }

    /**
     * Read-only and initialised to an empty string, so Kotlin code sees a non-null value unless
     * something outside this class assigns the field.
     */
    @JvmField val carTypeName: String = ""

    /**
     * 车型名称
     */
    fun getCarTypeName(): String {
        return this.carTypeName
    }

    /*司机接的订单数*/
    private var orderCount: String? = null

    fun getOrderCount(): String? {
        return this.orderCount
    }

    /*电话*/
    @JvmField var tel: String? = null

    fun getTel(): String? {
        return this.tel
    }

    /**
     * 特派
     */
    @JvmField var isSpecialDriver: Boolean = false

    fun isSpecialDriver(): Boolean {
        return this.isSpecialDriver
    }

    /**
     * 司机评分
     */
    @JvmField var star: Float = 0.toFloat()

    fun getStar(): Float {
        return this.star
    }
}
