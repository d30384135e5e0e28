package com.sky;

import android.app.Application;

/**
 * The application base of the library: holds the running application and declares what the
 * screens ask of it (cache folders, toasts, the SharedPreferences store, the login state).
 * com.torvitix.SkyApps implements these members.
 */
public abstract class SkyApp extends Application {

    public static SkyApp instance;

    /**
     * Null until the application's onCreate has run.
     */
    public static SkyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, once for the process.
        instance = this;
    }

    /**
     * Cache folder, ending with a file separator.
     */
    public abstract String getCashDir();

    /**
     * Folder for saved files, ending with a file separator.
     */
    public abstract String getFileCacheDir();

    /**
     * Folder for pictures, ending with a file separator.
     */
    public abstract String getPicCacheDir();

    /**
     * Closes every open activity.
     */
    public abstract void exit();

    /**
     * resId is a string resource.
     */
    public abstract void showToast(int resId);

    public abstract void showToast(String text);

    /**
     * A value of the SharedPreferences store, of the type of defaultObject.
     */
    public abstract <T> T getObject(String key, T defaultObject);

    /**
     * The value is read back with getObject, whose default must have the type stored here.
     */
    public abstract <T> void setObject(String key, T object);

    /**
     * True while the user is logged in.
     */
    public abstract boolean getUsertOnline();
}
