/*
 * BaseEntity subclass carrying a read-only, nullable result list of E.
 */
package com.ixnedex.banpeiuser.model

import com.belsara.model.BaseEntity

class ArrayListEntity<E> : BaseEntity() {
    val result: List<E>? = null
}
