/*
 * A plain holder: one nullable answer string, null until assigned.
 */
package com.ixnedex.banpeiuser.main.utils

/**
 * 预估常见问题的子元素：一条回答。
 */
class ExtimateChild {
    var mExtimaChild: String? = null
}
