/*
 * Stand-in (not the vendor's code) for Umeng share's com.umeng.socialize.UMShareAPI: the share SDK's entry
 * point, which the app only initialises.
 */
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }
}
