/*
 * Pages orders 1000 at a time, with orderStatus defaulting to 2.
 */
package com.ixnedex.banpeiuser.model.params

class PageNoReFlParams {
    /**
     * 页码
     */
    private var page: Int = 1

    /**
     * 订单状态
     */
    private var orderStatus = 2
    private val pageSize = 1000

    constructor(page: Int) {
        this.page = page
    }

    /**
     * Takes orderStatus first and page second, so (5, 3) means status 5 on page 3.
     */
    constructor(orderStatus: Int, page: Int) {
        this.orderStatus = orderStatus
        this.page = page
    }
}
