/*
 * Serializable city-level container holding a rule link and the nullable list of car groups.
 */
package com.ixnedex.banpeiuser.model

import java.io.Serializable

class CarGroupInfoEntity : Serializable {
    val city: String? = null
    val areaRuleUrlLink: String? = null
    @JvmField val carGroupDataInfo: List<CarGroupDataInfoEntity>? = null
    fun getCarGroupDataInfo() = carGroupDataInfo
}
