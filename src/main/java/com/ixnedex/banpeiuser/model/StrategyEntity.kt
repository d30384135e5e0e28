/*
 * Carries four mutable route-choice flags and, being Serializable, can be written whole.
 */
package com.ixnedex.banpeiuser.model

import java.io.Serializable

class StrategyEntity(
    var isCongestion: Boolean,
    var isCost: Boolean,
    var isHightspeed: Boolean,
    var isAvoidhightspeed: Boolean
) : Serializable {}
