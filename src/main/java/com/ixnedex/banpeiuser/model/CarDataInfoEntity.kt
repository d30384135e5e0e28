/*
 * Serializable vehicle-type record with dimensions, pricing tiers, commission values and
 * service-people limits. Nearly all fields are read-only with zero, empty or null defaults. Only
 * vehicleGroup, isSelectedServicePeople and selectedServicePeopleCount can be changed.
 */
package com.ixnedex.banpeiuser.model

import java.io.Serializable

class CarDataInfoEntity : Serializable {
    val city: String? = null
    val carTypeId = 0
    val carTypeName = ""
    val content: String? = null
    /**
     * Dimensions are Doubles defaulting to 0.0, while every price field is an Int.
     */
    val lengath = 0.0
    val width = 0.0
    val height = 0.0
    val fVolume = 0.0
    val picture: String? = null
    val remorks: String? = null
    val startMileage = 0
    @JvmField val startMileagePrice = 0
    fun getStartMileagePrice() = startMileagePrice
    val overStartMileagePrice = 0
    val firstInterval = 0
    val secondInterval = 0
    val thridInterval = 0
    @JvmField val manpowerPrice = 0
    fun getManpowerPrice() = manpowerPrice
    val loadUnloadTimeOutPrice = 0
    val manpowerTimeOutPrice = 0
    val loadUnloadFreeTime = 0
    val manpowerDesc: String? = null //人力描述
    var vehicleGroup = 0
    val capacity = 0
    val sortId = 0
    val sysCommissionPrice1 = 0   //路线运力抽点
    val sysCommissionPrice2 = 0   //线下运力抽点
    val sysCommissionPrice3 = 0   //系统运力抽点

    val isPrivacyOrderTel: Boolean = false
    val canServicesMinPeopleCount: Int = 0
    val canServicesMaxPeopleCount: Int = 0
    val isCanServicesPackage: Int = 0
    var isSelectedServicePeople = false
    @JvmField var selectedServicePeopleCount: Int = 0
    fun getSelectedServicePeopleCount() = selectedServicePeopleCount

    val serverDesc: List<String>? = null

    val features: List<CarFeatrueEntity>? = null

    val tagTop: String? = null
    val tagDown: String? = null
}
