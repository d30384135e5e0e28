/*
 * Receives map my-location updates and discards them, because its callback body is empty.
 */
package com.ixnedex.banpeiuser.main

import android.location.Location

import com.amap.api.maps.AMap

internal object MainNewActivityLocationInnerListener :AMap.OnMyLocationChangeListener{
    override fun onMyLocationChange(location: Location?) {
    }
}
