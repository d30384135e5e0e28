/*
 * Stand-in (not the vendor's code) for AMap navigation's com.amap.api.navi.model.AMapNaviPath: a computed
 * route, here the straight legs between its points and their length in metres.
 */
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> coordList;
    private final int allLength;

    /** Made by the stand-in AMapNavi. */
    public AMapNaviPath(List<NaviLatLng> coordList, int allLength) {
        this.coordList = coordList;
        this.allLength = allLength;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    public int getAllLength() {
        return allLength;
    }
}
