package com.sky.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Starts screens, with or without a payload.
 */
public class JumpAct {

    public static void jumpActivity(Context context, Class<?> cls) {
        jumpActivity(context, new Intent(context, cls));
    }

    /**
     * Starts the screen with the value under the key (the screens read the key "extra").
     */
    public static void jumpActivity(Context context, Class<?> cls, String key, Serializable value) {
        Intent intent = new Intent(context, cls);
        // value must be Serializable all the way down, or the intent's Bundle cannot be written
        // when it is sent.
        intent.putExtra(key, value);
        jumpActivity(context, intent);
    }

    public static void jumpActivity(Context context, Intent intent) {
        // Started from outside an activity (the application, a receiver), it needs its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The flag is added to the caller's intent itself, so reusing that intent keeps it.
        context.startActivity(intent);
    }
}
