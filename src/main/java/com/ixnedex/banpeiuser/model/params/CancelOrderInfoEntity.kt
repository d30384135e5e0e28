package com.ixnedex.banpeiuser.model.params

/**
 * A chosen evaluation reason sent with evaluateOrder.
 */
class CancelOrderInfoEntity {
    /**
     * Both fields are nullable and nothing here requires either to be set.
     */
    var id: String? = null
    var content: String? = null
}
