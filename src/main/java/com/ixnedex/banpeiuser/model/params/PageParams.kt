/*
 * Pages orders ten at a time; the one-argument constructor leaves orderStatus at 2.
 */
package com.ixnedex.banpeiuser.model.params

class PageParams {
    /**
     * 页码
     */
    private var page: Int = 1

    /**
     * 订单状态
     */
    private var orderStatus = 2
    private val pageSize = 10

    constructor(page: Int) {
        this.page = page
    }

    /**
     * Status comes before page, so PageParams(1, 4) asks for page 4 with orderStatus 1.
     */
    constructor(orderStatus: Int, page: Int) {
        this.orderStatus = orderStatus
        this.page = page
    }
}
