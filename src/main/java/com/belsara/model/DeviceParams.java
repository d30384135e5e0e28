/*
 * Holds five device and app strings as a mutable bean and nothing more: each setter stores its
 * argument unchanged and each getter returns it, with no checks, so a field that is never set
 * stays null and the caller decides every value.
 */
package com.belsara.model;

/**
 * Device information sent with UpdateBaseInfo.
 */
public class DeviceParams {
    private String devicesId;
    private String devicesSysVersion;
    private String appVersion;
    private String appType;
    private String flag;

    public String getDevicesId() {
        return devicesId;
    }

    public void setDevicesId(String devicesId) {
        this.devicesId = devicesId;
    }

    public String getDevicesSysVersion() {
        return devicesSysVersion;
    }

    public void setDevicesSysVersion(String devicesSysVersion) {
        this.devicesSysVersion = devicesSysVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
