/*
 * Describes one car type's rules: its picture, dimensions, capacity, starting mileage and price,
 * overtime and manpower prices, commission prices, service descriptions and features. Every var
 * has a private setter, so other Kotlin code can read these values but only this class could
 * assign them, and each starts at zero, false or null until filled. The class implements
 * Serializable, so an instance can be written with Java serialization, which also needs
 * CarFeatrueEntity to be serializable whenever features holds items.
 */
package com.ixnedex.banpeiuser.model

import java.io.Serializable

class RuleEntity : Serializable {
        var picture: String? = null
            private set
        var carTypeId: Int = 0
            private set
        /**
         * carTypeName is a val initialised to an empty string, so no Kotlin code can change it
         * after construction.
         */
        val carTypeName: String = ""
        var startMileagePrice: Int = 0
            private set
        var startMileage: Int = 0
            private set
        var height: Double = 0.toDouble()
            private set
        var capacity: Int = 0
            private set
        var remorks: String? = null
            private set
        var overStartMileagePrice: Int = 0
            private set
        var manpowerDesc: String? = null
            private set
        var loadUnloadFreeTime: Int = 0
            private set
        var city: String? = null
            private set
        var manpowerTimeOutPrice: Int = 0
            private set
        var fVolume: Double = 0.toDouble()
            private set
        var loadUnloadTimeOutPrice: Int = 0
            private set
        var width: Double = 0.toDouble()
            private set
        var sortId: Int = 0
            private set
        var manpowerPrice: Int = 0
            private set
        var lengath: Double = 0.toDouble()
            private set
        var canServicesMaxPeopleCount: Int = 0
            private set
        var isCanServicesPackage: Int = 0
            private set
        var canServicesMinPeopleCount: Int = 0
            private set
        var sysCommissionPrice1: Int = 0
            private set
        var content: String? = null
            private set
        var sysCommissionPrice2: Int = 0
            private set

        var serverDesc: List<String>? = null
            private set
        var sysCommissionPrice3: Int = 0
            private set

        var features: List<CarFeatrueEntity>? = null
            private set
        var firstInterval: Int = 0
            private set

        var isPrivacyOrderTel: Boolean = false
            private set

        var thridInterval: Int = 0
            private set
        var secondInterval: Int = 0
            private set


    }
