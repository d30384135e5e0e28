/*
 * Pairs a nullable time value with a non-null label, both fixed when the object is constructed.
 */
package com.ixnedex.banpeiuser.model

import java.io.Serializable

/**特快服务时间*/
class OrderTimeEntity(@JvmField val time: String?, @JvmField val timename: String) : Serializable {

    fun getTime(): String? {
        return time
    }

    fun getTimename(): String {
        return timename
    }
}
