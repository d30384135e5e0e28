/*
 * Stand-in (not the vendor's code) for AMap search's com.amap.api.services.core.PoiItem: one place found by
 * a search (here: a place of the stand-in gazetteer). Plain fields, so Gson stores the app's address
 * history as a list of PoiItems and reads it back.
 */
package com.amap.api.services.core;

public class PoiItem {
    private String poiId;
    private String title;
    private String snippet;
    private LatLonPoint latLonPoint;
    private String provinceName;
    private String cityName;
    private String cityCode;
    private String adName;
    private String adCode;

    PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    void setRegion(String provinceName, String cityName, String cityCode, String adName, String adCode) {
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.adName = adName;
        this.adCode = adCode;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdName() {
        return adName;
    }

    @Override
    public String toString() {
        return title;
    }
}
