/*
 * Pairs one car's data with its package services; @JvmField fields plus explicit getters keep the
 * Java access names.
 */
package com.ixnedex.banpeiuser.model

import java.io.Serializable

class CarVolumeDataInfoEntity : Serializable {
    @JvmField val carDataInfo: CarDataInfoEntity? = null//车辆信息
    @JvmField val packageInfo: List<ServiceEntity>? = null//可定制内容
    fun getCarDataInfo() = carDataInfo
    fun getPackageInfo() = packageInfo
}
