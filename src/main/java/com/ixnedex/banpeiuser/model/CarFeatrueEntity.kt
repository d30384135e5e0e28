/*
 * Feature with read-only id and name plus a mutable isSelect flag.
 */
package com.ixnedex.banpeiuser.model

import java.io.Serializable

class CarFeatrueEntity : Serializable {
    val featureId: String? = null
    val name: String? = null
    var isSelect: Boolean = false
}
