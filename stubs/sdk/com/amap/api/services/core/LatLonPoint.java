/*
 * Stand-in (not the vendor's code) for AMap search's com.amap.api.services.core.LatLonPoint: a point of a
 * search query or result, in degrees. Plain fields, so Gson stores it with the PoiItems the app saves.
 */
package com.amap.api.services.core;

public class LatLonPoint {
    private double latitude;
    private double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
