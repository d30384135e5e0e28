/*
 * A plain holder: one nullable question string, null until assigned.
 */
package com.ixnedex.banpeiuser.main.utils

/**
 * 预估常见问题的组元素：一条问题。
 */
class ExtimateGroup {
    var mExtimaGroup: String? = null
}
