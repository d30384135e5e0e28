/*
 * Stand-in (not the vendor's code) for AMap search's com.amap.api.services.geocoder.GeocodeResult: the
 * matches of a GeocodeQuery (possibly none).
 */
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
    private final GeocodeQuery query;
    private final List<GeocodeAddress> addresses;

    GeocodeResult(GeocodeQuery query, List<GeocodeAddress> addresses) {
        this.query = query;
        this.addresses = addresses;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}
