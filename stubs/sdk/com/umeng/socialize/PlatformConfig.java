/*
 * Stand-in (not the vendor's code) for Umeng share's com.umeng.socialize.PlatformConfig: the app keys of the
 * share platforms (kept; nothing uses them here).
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String[]> keys = new HashMap<>();

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        keys.put("weixin", new String[]{appId, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        keys.put("qzone", new String[]{appId, appKey});
    }

    public static void setAlipay(String appId) {
        keys.put("alipay", new String[]{appId});
    }
}
