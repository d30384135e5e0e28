/*
 * Holds one read-only nullable code string; nothing here ever sets it.
 */
package com.ixnedex.banpeiuser.model

class AliPayEntity {
    val code: String? = null
}
