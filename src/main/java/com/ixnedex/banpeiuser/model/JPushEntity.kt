/*
 * Holds the fields of a push message: order number, content, type code (1 order, 2 withdrawal),
 * detailed message, a sound setting and a radius. All fields are private with getters only, so the
 * class itself never changes them after construction.
 */
package com.ixnedex.banpeiuser.model

import java.io.Serializable

class JPushEntity : Serializable {
    /*订单号*/

    private var orderNo: String? = null

    fun getOrderNo(): String? {
        return this.orderNo
    }

    /*内容*/
    private var content: String? = null

    fun getContent(): String? {
        return this.content
    }

    /*类型  1--订单 2--提现*/
    private var type: Int = 0

    fun getType(): Int {
        return this.type
    }

    /*具体消息*/
    private var msg: String? = null

    fun getMsg(): String? {
        return this.msg
    }

    /*设置声音*/
    private var soundType: String? = null

    fun getSoundType(): String? {
        return this.soundType
    }

    /*设置半径*/
    private var rang: Int = 0

    fun getRang(): Int {
        return this.rang
    }
}
