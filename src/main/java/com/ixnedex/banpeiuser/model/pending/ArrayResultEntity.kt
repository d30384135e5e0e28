/*
 * Wraps a result page as a total count and a list of items of any element type.
 */
package com.ixnedex.banpeiuser.model.pending

import com.belsara.model.BaseEntity

/* * 数组元素可变化的通用请求结果 */

class ArrayResultEntity<E> : BaseEntity() {

    var totalCount = 0
        private set

    var items: List<E>? = null
        private set

}
