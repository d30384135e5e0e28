/*
 * Serializable car group: nullable Int flags defaulting to 0, a name, and its
 * CarVolumeDataInfoEntity list, exposed to Java through explicit getters.
 */
package com.ixnedex.banpeiuser.model

import java.io.Serializable

class CarGroupDataInfoEntity : Serializable {
    val id: Int? = 0//1表示不代表栏，0表示代表栏
    val iVip: Int? = 0//是否是vip1:是 0：不是
    @JvmField val iToS: Int? = 0//是否到门0：是 1：不是
    fun getIToS() = iToS
    val cName: String? = null
    @JvmField val carVolumeDataInfo: List<CarVolumeDataInfoEntity>? = null
    fun getCarVolumeDataInfo() = carVolumeDataInfo
}
