/*
 * Bundles the extra-service options for an order: a list of ServiceEntity packages, how many
 * porters may be chosen, and a service note. All three are public mutable fields with getters and
 * setters.
 */
package com.ixnedex.banpeiuser.model

import java.io.Serializable
import java.util.ArrayList

/*更多服务*/
class MoreServiceEntity : Serializable {
    @JvmField var packages: ArrayList<ServiceEntity>? = null

    fun getPackages(): ArrayList<ServiceEntity>? {
        return this.packages
    }

    fun setPackages(packages: ArrayList<ServiceEntity>?) {
        this.packages = packages
    }

    /**
     * OrderEntity has a field with the same name and type, which holds the porter limit on the
     * order itself.
     */
    @JvmField var canServicesPeopleCount: Int = 0

    fun getCanServicesPeopleCount(): Int {
        return this.canServicesPeopleCount
    }

    fun setCanServicesPeopleCount(canServicesPeopleCount: Int) {
        this.canServicesPeopleCount = canServicesPeopleCount
    }

    @JvmField var serviceMark: String? = null

    fun getServiceMark(): String? {
        return this.serviceMark
    }

    fun setServiceMark(serviceMark: String?) {
        this.serviceMark = serviceMark
    }
}
