/*
 * Holds groups of discounts, each with an order status and a page made of a total count and its
 * items.
 */
package com.ixnedex.banpeiuser.model.pending

class ArrayResultDiscoupListState {

    var discountGroupList: List<OrderListState>? = null

    class OrderListState {
        var discountList: OrderListDiscountStateBean? = null
        /**
         * -0x1 is -1, kept until a value is assigned.
         */
        var orderStatus = -0x1
    }

    class OrderListDiscountStateBean {
        var totalCount = -0x1
        var items: List<DisCoupList>? = null

    }
}
