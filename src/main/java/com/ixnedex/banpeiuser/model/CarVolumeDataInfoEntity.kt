package com.ixnedex.banpeiuser.model

import java.io.Serializable

/**
 * Both parts may be null when absent.
 */
class CarVolumeDataInfoEntity : Serializable {
    val carDataInfo: CarDataInfoEntity? = null//车辆信息
    val packageInfo: List<ServiceEntity>? = null//可定制内容
}
