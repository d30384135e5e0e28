/*
 * Stand-in (not the vendor's code) for AMap's com.amap.api.maps.Projection: converts between places and
 * pixels of the map view. A plain linear mapping around the camera target: the target sits in the middle
 * of the view and one degree spans 256 * 2^zoom / 360 pixels on both axes (north is up).
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    static double pixelsPerDegree(float zoom) {
        return 256.0 * Math.pow(2, zoom) / 360.0;
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double scale = pixelsPerDegree(camera.zoom);
        double x = map.viewWidth() / 2.0 + (latLng.longitude - camera.target.longitude) * scale;
        double y = map.viewHeight() / 2.0 - (latLng.latitude - camera.target.latitude) * scale;
        // Bearing and tilt are ignored here, unlike the real map.
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double scale = pixelsPerDegree(camera.zoom);
        double longitude = camera.target.longitude + (point.x - map.viewWidth() / 2.0) / scale;
        double latitude = camera.target.latitude - (point.y - map.viewHeight() / 2.0) / scale;
        return new LatLng(latitude, longitude);
    }
}
