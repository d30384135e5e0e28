/*
 * Stand-in (not the vendor's code) for AMap's com.amap.api.maps.model.Marker: a marker kept in the map's
 * memory (nothing is drawn). A marker pinned to screen pixels reports the place under that pixel as its
 * position. Animations are not played: the jump animations the app sets end where they start.
 */
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.animation.Animation;

import java.util.List;

public final class Marker {
    private final List<Object> owner;
    private final Projection projection;
    private final String id;
    private LatLng position;
    private Point pixelPosition;
    private BitmapDescriptor icon;
    private float zIndex;
    private float rotateAngle;
    private Animation animation;

    /** Made by AMap.addMarker; owner is the map's list of overlays, projection the map's. */
    public Marker(List<Object> owner, Projection projection, String id, MarkerOptions options) {
        this.owner = owner;
        this.projection = projection;
        this.id = id;
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        if (pixelPosition != null) {
            return projection.fromScreenLocation(pixelPosition);
        }
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        this.pixelPosition = null;
    }

    public void setPositionByPixels(int x, int y) {
        this.pixelPosition = new Point(x, y);
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public boolean startAnimation() {
        return animation != null;
    }

    public void remove() {
        owner.remove(this);
    }

    public void destroy() {
        owner.remove(this);
    }
}
