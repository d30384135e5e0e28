/*
 * Stand-in (not the vendor's code) for JPush's cn.jpush.android.api.JPushInterface, the client of JPush's push
 * service. No push server is reachable here, so the device never gets registered: the registration id
 * stays empty and no push message arrives.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Does nothing here. The real init starts the push service.
     */
    public static void init(Context context) {
    }

    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
