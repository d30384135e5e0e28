package com.ixnedex.banpeiuser.model.params

/**
 * The editable profile fields sent with updateUserInfo; avatar is the picture id from uploadImg.
 */
class UpLoadUserParams {
    var avatar: String? = null
    var name: String? = null
    /**
     * Defaults to 0 here, while UserEntity defaults to 1, male.
     */
    var sex: Int = 0
    var areaName: String? = null
}
