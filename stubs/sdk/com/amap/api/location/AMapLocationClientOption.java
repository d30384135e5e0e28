/*
 * Stand-in (not the vendor's code) for AMap location's com.amap.api.location.AMapLocationClientOption: how an
 * AMapLocationClient reports (interval in ms, once or repeatedly, ...). Setters return void so that
 * Kotlin can assign the properties.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    private long interval = 2000;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean mockEnable;
    private boolean needAddress = true;
    private boolean onceLocation;
    private boolean onceLocationLatest;

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    /**
     * Stored only and never read by the client here. In the real client the mode picks the
     * providers.
     */
    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public boolean isMockEnable() {
        return mockEnable;
    }

    public void setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public boolean isOnceLocationLatest() {
        return onceLocationLatest;
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
    }

    AMapLocationClientOption copy() {
        AMapLocationClientOption copy = new AMapLocationClientOption();
        copy.interval = interval;
        copy.locationMode = locationMode;
        copy.mockEnable = mockEnable;
        copy.needAddress = needAddress;
        copy.onceLocation = onceLocation;
        copy.onceLocationLatest = onceLocationLatest;
        return copy;
    }
}
