/*
 * Stand-in (not the vendor's code) for AMap's com.amap.api.maps.model.Circle: a circle kept in the map's
 * memory (nothing is drawn).
 */
package com.amap.api.maps.model;

public final class Circle {
    private LatLng center;
    private volatile double radius;

    /** Made by AMap.addCircle. */
    public Circle(CircleOptions options) {
        this.center = options.getCenter();
        this.radius = options.getRadius();
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
