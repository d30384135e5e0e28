/*
 * Stand-in (not the vendor's code) for AMap search's com.amap.api.services.help.Tip: one suggested place
 * (id, name, address, district as "city + district", adcode, point). Parcelable, since the app parcels it
 * inside AddressTipEntity.
 */
package com.amap.api.services.help;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

/**
 * Holds one suggested place and parcels it as five strings, a flag for whether a point follows and
 * then its two doubles; unlike AMap's Tip it has no getter for the adcode.
 */
public class Tip implements Parcelable {
    private String poiID;
    private String name;
    private String address;
    private String district;
    private String adcode;
    private LatLonPoint point;

    Tip(String poiID, String name, String address, String district, String adcode, LatLonPoint point) {
        this.poiID = poiID;
        this.name = name;
        this.address = address;
        this.district = district;
        this.adcode = adcode;
        this.point = point;
    }

    public String getPoiID() {
        return poiID;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDistrict() {
        return district;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poiID);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(district);
        dest.writeString(adcode);
        dest.writeInt(point == null ? 0 : 1);
        if (point != null) {
            dest.writeDouble(point.getLatitude());
            dest.writeDouble(point.getLongitude());
        }
    }

    public static final Parcelable.Creator<Tip> CREATOR = new Parcelable.Creator<Tip>() {
        @Override
        public Tip createFromParcel(Parcel source) {
            String poiID = source.readString();
            String name = source.readString();
            String address = source.readString();
            String district = source.readString();
            String adcode = source.readString();
            LatLonPoint point = source.readInt() == 0 ? null : new LatLonPoint(source.readDouble(), source.readDouble());
            return new Tip(poiID, name, address, district, adcode, point);
        }

        @Override
        public Tip[] newArray(int size) {
            return new Tip[size];
        }
    };
}
