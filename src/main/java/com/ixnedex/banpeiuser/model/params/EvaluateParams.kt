/*
 * Holds an evaluation: the order number, a star rating defaulting to 0 and cancel entries.
 */
package com.ixnedex.banpeiuser.model.params

class EvaluateParams {

    var orderNo: String? = null
    var star: Float = 0f
    var orderCommentInfoLis: List<CancelEntity>? = null
}
