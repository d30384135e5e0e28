/*
 * Stand-in (not the vendor's code) for Umeng analytics' com.umeng.analytics.MobclickAgent: event statistics
 * sent to Umeng's server. Nothing is recorded or sent here.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    private MobclickAgent() {
    }

    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> attributes) {
    }
}
