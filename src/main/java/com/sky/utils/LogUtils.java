/*
 * Thin wrapper over android.util.Log, gated by the public isDebug flag that any caller may change.
 */
package com.sky.utils;

import android.util.Log;

/**
 * Log output that only speaks while isDebug is true.
 */
public class LogUtils {
    private static final String TAG = "sky";

    public static boolean isDebug = true;

    public static void i(String msg) {
        // String.valueOf turns a null message into "null", since Log rejects null text.
        if (isDebug) Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (isDebug) Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }
}
