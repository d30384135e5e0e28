/*
 * Receives map my-location updates. The callback only stores MainActivityLocationInnerListener in
 * a local variable and ignores the location.
 */
package com.ixnedex.banpeiuser.main

import android.location.Location

import com.amap.api.maps.AMap

private object MainActivityLocationListener:AMap.OnMyLocationChangeListener{
    override fun onMyLocationChange(location: Location?) {
        var listener = MainActivityLocationInnerListener
    }
}
