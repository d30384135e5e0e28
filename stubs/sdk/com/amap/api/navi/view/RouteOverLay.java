/*
 * Stand-in (not the vendor's code) for AMap navigation's com.amap.api.navi.view.RouteOverLay: draws a computed
 * route on a map, here as one line of the route's points kept by the stand-in map.
 */
package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the path's points as one polyline of the set width and fits the camera to them; the
 * traffic flag is stored but never read, so the line looks the same either way, whereas AMap's
 * overlay colours the route by traffic.
 */
public class RouteOverLay {
    private final AMap map;
    private final AMapNaviPath path;
    private float width = 40f;
    private boolean trafficLine;
    private Polyline polyline;

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setTrafficLine(boolean enabled) {
        this.trafficLine = enabled;
    }

    public void addToMap() {
        polyline = map.addPolyline(new PolylineOptions().width(width).addAll(points()));
    }

    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : points()) {
            builder.include(point);
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    public void removeFromMap() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    public void destroy() {
        removeFromMap();
    }

    private List<LatLng> points() {
        List<LatLng> points = new ArrayList<>();
        for (NaviLatLng point : path.getCoordList()) {
            points.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        return points;
    }
}
