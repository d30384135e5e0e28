/*
 * Holds an order rating: the order number, a star count defaulting to 0 and a nullable list of
 * comment entries.
 */
package com.ixnedex.banpeiuser.model.params

class CommentOrderParams {

        /**
         * 订单号
         */
        var orderNo: String? = null
        /**
         * 星级数
         */
        var star: Float = 0.toFloat()

        var orderCommentInfoList: List<CancelOrderInfoEntity>? = null


    }
