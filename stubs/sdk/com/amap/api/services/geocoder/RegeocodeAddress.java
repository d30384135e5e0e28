/*
 * Stand-in (not the vendor's code) for AMap search's com.amap.api.services.geocoder.RegeocodeAddress: what
 * reverse geocoding says about a point: its city and the places of that city, nearest first.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
    private final String city;
    private final List<PoiItem> pois;

    RegeocodeAddress(String city, List<PoiItem> pois) {
        this.city = city;
        this.pois = pois;
    }

    public String getCity() {
        return city;
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
