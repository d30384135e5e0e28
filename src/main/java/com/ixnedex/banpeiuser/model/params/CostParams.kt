/*
 * Collects cost inputs: car type, city, service packages, addresses, a manual-help flag string and
 * a people count, each mutable and unset by default.
 */
package com.ixnedex.banpeiuser.model.params

import com.ixnedex.banpeiuser.model.AddressEntity
import com.ixnedex.banpeiuser.model.ServiceEntity

class CostParams {

        var carType: Int = 0

        var city: String? = null

        var packages: List<ServiceEntity>? = null

        var addresses: List<AddressEntity>? = null

        var needManual: String? = null
        var canServicesPeopleCount = 0
    }
