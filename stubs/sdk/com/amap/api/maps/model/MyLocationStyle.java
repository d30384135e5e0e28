/*
 * Stand-in (not the vendor's code) for AMap's com.amap.api.maps.model.MyLocationStyle: how the map's own
 * my-location dot would look; kept, not drawn.
 */
package com.amap.api.maps.model;

public final class MyLocationStyle {
    /**
     * Unlike AMap's class, this stub has no getters, so the values set here are stored and never
     * read back.
     */
    private long interval = 1000;
    private int myLocationType;
    private boolean showMyLocation = true;
    private float anchorU = 0.5f;
    private float anchorV = 0.5f;
    private int strokeColor;
    private int radiusFillColor;
    private float strokeWidth;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        this.showMyLocation = show;
        return this;
    }

    public MyLocationStyle anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }
}
