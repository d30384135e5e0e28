/*
 * Stand-in (not the vendor's code) for AMap search's com.amap.api.services.geocoder.GeocodeAddress: one
 * match of a GeocodeQuery and where it is.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
    private final String formatAddress;
    private final LatLonPoint latLonPoint;

    GeocodeAddress(String formatAddress, LatLonPoint latLonPoint) {
        this.formatAddress = formatAddress;
        this.latLonPoint = latLonPoint;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
