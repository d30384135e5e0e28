package com.ixnedex.banpeiuser.model

import java.io.Serializable

/**
 * The last located position, cached in a file (never sent to the server).
 */
class CurrentLocationObject : Serializable {
    /**
     * Both default to 0.0, so an object never filled reads as 0,0 and not as missing.
     */
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var address: String? = null
    var city: String? = null
    var cityCode: String? = null
    var country: String? = null
    var district: String? = null
    var street: String? = null
    var streetNum: String? = null
    var province: String? = null
    var adCode: String? = null
    var aoiName: String? = null
    var poiName: String? = null
    var locationType: String? = null
}
