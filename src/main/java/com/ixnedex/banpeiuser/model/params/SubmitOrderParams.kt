/*
 * Collects an order submission: car type, city, addresses, booking type and time, service
 * packages, special driver id, remarks, a manual-help flag and a people count. terminalType
 * defaults to the string "2" and is the only field whose default is neither null nor zero.
 */
package com.ixnedex.banpeiuser.model.params

import com.ixnedex.banpeiuser.model.AddressEntity
import com.ixnedex.banpeiuser.model.ServiceEntity

class SubmitOrderParams {

    /**
     * 车辆类型 ID
     */
    var carType: Int = 0
    /**
     * 城市名称
     */
    var city: String? = null
    /**
     * 经纬度
     */
    var addresses: List<AddressEntity>? = null
    /**
     *  是否预约单
     */
    var bookType: Int = 0
    /**
     * 预约日期
     */
    var bookTime: String? = null
    /**
     * 客户端终端类型
     */
    var terminalType = "2"
    /**
     *  包
     */
    var packages: List<ServiceEntity>? = null
    /**
     * 专车 司机    ID
     */
    var specialdriverId: String? = null
    /**
     * 备注
     */
    var Remarks: String? = null
    /**
     * 是否需要人工
     */
    var needManual: String? = null

    var canServicesPeopleCount: Int = 0
}
