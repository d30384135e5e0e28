/*
 * Shows short or long toasts; every public method ends in show, which does nothing when the
 * context or text is null.
 */
package com.sky.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts; a missing context or text shows nothing.
 */
public class ToastUtils {

    public static void showShort(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        // Checked here because getString runs on the context before show can check it.
        if (context == null) return;
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    private static void show(Context context, CharSequence text, int duration) {
        if (context == null || text == null) return;
        // The toast is made with the application context, not the one passed in.
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
