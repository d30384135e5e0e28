/*
 * Read-only ad record; every field starts null or zero and nothing here assigns it.
 */
package com.ixnedex.banpeiuser.model

class AdEntity {
    val id: String? = null
    val title: String? = null
    val type: Int = 0
    val link: String? = null
    val pictureUrl: String? = null
    val remark: String? = null
    val remark1: String? = null
    val sharelink: String? = null
}
