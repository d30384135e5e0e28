/*
 * Stand-in (not the vendor's code) for AMap navigation's com.amap.api.navi.AMapNavi, which computes driving
 * routes on AMap's server. Here calculateDriveRoute makes one straight-line route from the first start
 * point through the way points to the first end point (length by haversine), stores it under route id 1
 * in getNaviPaths() and calls each listener's onCalculateRouteSuccess on the main thread.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.Gazetteer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AMapNavi {
    private static final int ROUTE_ID = 1;
    private static AMapNavi instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final HashMap<Integer, AMapNaviPath> naviPaths = new HashMap<>();
    private int selectedRouteId = -1;

    private AMapNavi() {
    }

    /**
     * The context is ignored; every caller shares one instance.
     */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /** The driving strategy as a number: one bit per preference, in the order given. */
    public int strategyConvert(boolean avoidCongestion, boolean avoidCost, boolean avoidHighway,
                               boolean prioritiseHighway, boolean multipleRoute) {
        // These bit values are this stub's own; AMap returns its own strategy codes.
        return (avoidCongestion ? 1 : 0) | (avoidCost ? 2 : 0) | (avoidHighway ? 4 : 0)
                | (prioritiseHighway ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    /**
     * The strategy is ignored, unlike AMap, which routes by it.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                       int strategy) {
        List<NaviLatLng> points = new ArrayList<>();
        points.add(from.get(0));
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(to.get(0));
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += Gazetteer.distance(points.get(i - 1).getLatitude(), points.get(i - 1).getLongitude(),
                    points.get(i).getLatitude(), points.get(i).getLongitude());
        }
        naviPaths.clear();
        naviPaths.put(ROUTE_ID, new AMapNaviPath(points, (int) Math.round(length)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    listener.onCalculateRouteSuccess(new int[]{ROUTE_ID});
                }
            }
        });
        return true;
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return naviPaths;
    }

    public boolean selectRouteId(int routeId) {
        if (!naviPaths.containsKey(routeId)) return false;
        selectedRouteId = routeId;
        return true;
    }
}
