/*
 * Groups orders by status in two levels. OrderStatus holds a list of OrderListBeanX entries, each
 * with a status code and an OrderListBean. Each OrderListBean holds a total count and a list of
 * OrderEntity items. Callers reach the orders through getOrderList() and then each entry's
 * getOrderList().getItems().
 */
package com.ixnedex.banpeiuser.model

/*订单状态*/
class OrderStatus {
    @JvmField var orderList: List<OrderListBeanX>? = null

    fun getOrderList(): List<OrderListBeanX>? {
        return orderList
    }

    fun setOrderList(orderList: List<OrderListBeanX>?) {
        this.orderList = orderList
    }

    class OrderListBeanX {
        private var status: Int = 0
        @JvmField var orderList: OrderListBean? = null

        fun getStatus(): Int {
            return status
        }

        fun setStatus(pstatus: Int) {
            status = pstatus
        }

        fun getOrderList(): OrderListBean? {
            return orderList
        }

        fun setOrderList(orderList: OrderListBean?) {
            this.orderList = orderList
        }
    }

    class OrderListBean {
        /**
         * totalCount is stored separately from items and is not derived from the list size, so it
         * can differ from the number of items held.
         */
        @JvmField var totalCount: Int = 0
        @JvmField var items: List<OrderEntity>? = null

        fun getTotalCount(): Int {
            return totalCount
        }

        fun setTotalCount(pTotalCount: Int) {
            totalCount = pTotalCount
        }

        fun getItems(): List<OrderEntity>? {
            return items
        }

        fun setItems(itemList: List<OrderEntity>?) {
            items = itemList
        }
    }
}
