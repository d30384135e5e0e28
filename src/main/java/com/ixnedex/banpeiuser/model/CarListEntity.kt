/*
 * Serializable city record pairing rule entries with package ServiceEntity entries, all read-only
 * and nullable.
 */
package com.ixnedex.banpeiuser.model

import java.io.Serializable

class CarListEntity : Serializable {
    val city: String? = null
    val areaRuleUrlLink: String? = null//可定制的规则条款
    val carDataInfo: List<RuleEntity>? = null//可定制的规则
    val packageInfo: List<ServiceEntity>? = null//可定制内容
}
