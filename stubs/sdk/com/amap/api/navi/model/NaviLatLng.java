/*
 * Stand-in (not the vendor's code) for AMap navigation's com.amap.api.navi.model.NaviLatLng: a route point in
 * degrees.
 */
package com.amap.api.navi.model;

public class NaviLatLng {
    private double latitude;
    private double longitude;

    public NaviLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
