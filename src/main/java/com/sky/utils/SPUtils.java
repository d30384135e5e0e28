package com.sky.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sky.SkyApp;

/**
 * The app's SharedPreferences: the default store (init must run first, from the application) and
 * named stores. A value's type follows the type of the default given when reading.
 */
public class SPUtils {
    private static final String DEFAULT_NAME = "sky_preferences";

    public static SPUtils instance;
    private static Context appContext;

    private final SharedPreferences preferences;

    private SPUtils(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Creates the default store; the application calls it in onCreate.
     */
    public static void init(Context context) {
        // Only the application context is kept, so the static field never holds an activity.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        instance = new SPUtils(appContext, DEFAULT_NAME);
    }

    public static SPUtils getInstance() {
        // null until init has run.
        return instance;
    }

    /**
     * The store of the given name.
     */
    public static SPUtils getInstance(String name) {
        // A new wrapper on each call. Android keeps one SharedPreferences per name, so wrappers of
        // one name share data.
        return new SPUtils(appContext != null ? appContext : SkyApp.getInstance(), name);
    }

    /**
     * Stores a String, Integer, Boolean, Float or Long (anything else as its text).
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        // apply makes the value readable at once in this process and writes it to disk in the
        // background.
        editor.apply();
    }

    /**
     * The stored value, read as the type of the default; the default when the key is absent.
     */
    public Object get(String key, Object defaultObject) {
        // A key stored as a different type from the default makes these getters throw
        // ClassCastException.
        if (defaultObject instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return preferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return preferences.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof String) {
            return preferences.getString(key, (String) defaultObject);
        }
        // For a null or other default, the raw stored value of whatever type is returned.
        return preferences.contains(key) ? preferences.getAll().get(key) : defaultObject;
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, T defaultObject) {
        // T follows the default's type, and the cast is unchecked, so a mismatch fails only where
        // the caller uses the value.
        return (T) get(key, defaultObject);
    }

    public void setObject(String key, Object value) {
        put(key, value);
    }

    /**
     * Removes every value of this store.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }
}
