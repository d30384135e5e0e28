/*
 * A mutable holder for one order address: a name, a title, a door number, coordinates and a type
 * code, each with a plain getter and setter. Being Serializable, it can be put in an Intent or a
 * Bundle.
 */
package com.ixnedex.banpeiuser.model;

import java.io.Serializable;

/**
 * One address of an order: type 1 start, 3 end, anything else a stop.
 */
public class AddressEntity implements Serializable {
    private String name;
    private String title;
    private String doorNo;
    private double lat;
    private double lng;
    /**
     * Defaults to 0, which counts as a stop until setType is called.
     */
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDoorNo() {
        return doorNo;
    }

    public void setDoorNo(String doorNo) {
        this.doorNo = doorNo;
    }

    public double getLat() {
        return lat;
    }

    /**
     * lat and lng stay 0.0 until set, so an unset address points at 0,0.
     */
    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
