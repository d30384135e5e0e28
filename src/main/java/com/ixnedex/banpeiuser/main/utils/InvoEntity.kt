/*
 * Mutable data class holding nullable carImage, weight and lwh strings.
 */
package com.ixnedex.banpeiuser.main.utils

data class InvoEntity(
        var carImage: String?,
        var weight: String?,
        var lwh: String?
)
