package com.ixnedex.banpeiuser.model

import java.io.Serializable

/**
 * Nested lists default to null when absent.
 */
class CarGroupInfoEntity : Serializable {
    val city: String? = null
    val areaRuleUrlLink: String? = null
    val carGroupDataInfo: List<CarGroupDataInfoEntity>? = null
}
