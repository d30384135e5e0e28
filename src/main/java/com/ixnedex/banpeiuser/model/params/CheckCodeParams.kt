/*
 * Immutable data class pairing a verification code with its send type and phone number.
 */
package com.ixnedex.banpeiuser.model.params

data class CheckCodeParams(
    val code:String,
    val sendType:Int,
    val tel:String
)
