/*
 * Stand-in (not the vendor's code) for AMap location's com.amap.api.location.AMapLocation: a fix (an
 * android.location.Location) with its address, filled by the stand-in AMapLocationClient from the
 * gazetteer's nearest place, and an error code (0 = a fix; 12 = no location permission; 13 = no fix).
 * locationType is 1 for a GPS fix and 5 for a network one.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";
    private int locationType;
    private String country = "";
    private String province = "";
    private String city = "";
    private String cityCode = "";
    private String district = "";
    private String adCode = "";
    private String address = "";
    private String street = "";
    /**
     * Never set in this stub, so getStreetNum always returns an empty string, unlike the AMap SDK,
     * which fills in the street number along with the address.
     */
    private String streetNum = "";
    private String poiName = "";
    private String aoiName = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    AMapLocation(Location location) {
        super(location);
    }

    void setError(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    void setPlace(String country, String province, String city, String cityCode, String district, String adCode,
                  String address, String street, String poiName) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.adCode = adCode;
        this.address = address;
        this.street = street;
        this.poiName = poiName;
        this.aoiName = poiName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getAoiName() {
        return aoiName;
    }
}
