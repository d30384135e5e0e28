/*
 * Stand-in (not the vendor's code) for AMap's com.amap.api.maps.model.Polyline: a line kept in the map's
 * memory (nothing is drawn).
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Object> owner;
    private final List<LatLng> points;

    /** Made by AMap.addPolyline; owner is the map's list of overlays. */
    public Polyline(List<Object> owner, PolylineOptions options) {
        this.owner = owner;
        this.points = new ArrayList<>(options.getPoints());
    }

    public void remove() {
        owner.remove(this);
    }
}
