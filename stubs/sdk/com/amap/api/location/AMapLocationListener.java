/*
 * Stand-in (not the vendor's code) for AMap location's com.amap.api.location.AMapLocationListener: hears the
 * fixes of an AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
