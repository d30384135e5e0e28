package com.ixnedex.banpeiuser.model

import java.io.Serializable

/**
 * The logged-in user's profile; avatar is the picture id, avatarUrl its address.
 */
class UserEntity : Serializable {
    var id: String? = null
    var name: String = ""
    var tel: String? = null
    var avatar: String? = null
    var avatarUrl: String? = null
    /** 1 = male, 2 = female */
    var sex: Int = 1
    var areaName: String? = null
    /**
     * Nullable although it defaults to false, so a null has to be read as not an enterprise user.
     */
    var isEnterpriseUser: Boolean? = false
}
