/*
 * Stand-in (not the vendor's code) for Umeng common's com.umeng.commonsdk.UMConfigure: set-up of the Umeng
 * SDKs. Nothing is set up or sent here; getTestDeviceInfo gives the device id (ANDROID_ID, empty when
 * unset) and the MAC address Android shows to apps (02:00:00:00:00:00).
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.provider.Settings;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setProcessEvent(boolean enabled) {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static String[] getTestDeviceInfo(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new String[]{deviceId == null ? "" : deviceId, "02:00:00:00:00:00"};
    }
}
