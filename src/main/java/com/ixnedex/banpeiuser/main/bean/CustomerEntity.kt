/*
 * Holds a customer's related members of type E and last order; relatedMember is writable only
 * inside the class.
 */
package com.ixnedex.banpeiuser.main.bean

import com.belsara.model.BaseEntity

/**
 * describe：
 *
 */
class CustomerEntity<E> : BaseEntity(){
    /**
     * 客户的所有者
     */
    var relatedMember: List<E>? = null
        private set
    /**
     * 客户最后一单
     */
    val lastOneOrder: LastOneOrder? = null

}
