package com.ixnedex.banpeiuser.model;

/**
 * One point of a driver's track: position, speed, heading and time in unix seconds.
 */
public class AMapPoint {
    /**
     * There are no setters, so the fields keep their defaults of 0 unless filled by reflection.
     */
    private double lat;
    private double lng;
    private float speed;
    private float course;
    private long insertTime;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public float getSpeed() {
        return speed;
    }

    public float getCourse() {
        return course;
    }

    public long getInsertTime() {
        return insertTime;
    }
}
