/*
 * Immutable screen-ad record whose nine fields are all required and non-null; second and type are
 * integers.
 */
package com.ixnedex.banpeiuser.model

data class AdScreenEntity(
        val adSettingsId: String,
        val content: String,
        val effective_end: String,
        val effective_start: String,
        val picture: String,
        val second: Int,
        val title: String,
        val type: Int,
        val name: String
)
