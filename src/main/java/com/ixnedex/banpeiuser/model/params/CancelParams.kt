/*
 * Gathers a cancellation's driver distance, order number and a nullable list of cancel entries.
 */
package com.ixnedex.banpeiuser.model.params

class CancelParams {

        /**
         * 司机距离
         */
        var driverDistance: String? = null

        /**
         * 订单号
         */
        var orderNo: String? = null

        var orderCancelInfoList: List<CancelNewEntity>? = null

    }
