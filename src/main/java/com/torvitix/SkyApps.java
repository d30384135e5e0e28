/*
 * An Android application subclass of SkyApp that, when created, becomes the shared instance,
 * initializes SPUtils, picks cache, file and picture directories and registers ActivityLifecycle
 * callbacks. The directory getters return those paths, building a path under external storage if
 * one is still null. Toasts, exit and key-value storage delegate to ToastUtils, ActivityLifecycle
 * and SPUtils.
 */
package com.torvitix;

import android.os.Environment;
import android.text.TextUtils;

import com.sky.SkyApp;
import com.sky.utils.ActivityLifecycle;
import com.sky.utils.SPUtils;
import com.sky.utils.ToastUtils;

import java.io.File;

@Deprecated
public class SkyApps extends SkyApp {

    protected static SkyApps instance;

    /**
     * Before onCreate assigns instance, this builds a plain SkyApps outside the framework; after
     * onCreate it returns the running application.
     */
    public static SkyApps getInstance() {
        if (instance == null) {
            instance = new SkyApps();
        }
        return instance;
    }

    private String cacheDir;
    private String fileCacheDir;
    private String picCacheDir;


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // SPUtils is set up here, so getObject and setObject rely on onCreate having run.
        SPUtils.init(this);
        getDataCacheDir();
        registerActivityLifecycleCallbacks(ActivityLifecycle.getInstance());
    }

    private void getDataCacheDir() {
        //判断sd卡是否存在
        boolean sdcardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // Internal storage is chosen only when external storage is unmounted and also removable;
        // unmounted but non-removable storage still takes the external branch.
        if (!sdcardExist && Environment.isExternalStorageRemovable()) {
            cacheDir = getCacheDir().getPath() + File.separator;
            fileCacheDir = getFilesDir().getAbsolutePath() + File.separator;
            // In this branch pictures and files share the same internal files directory.
            picCacheDir = getFilesDir().getAbsolutePath() + File.separator;
        } else {
            cacheDir = getExternalCacheDir().getAbsolutePath() + File.separator;
            fileCacheDir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()
                    + File.separator;
            picCacheDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                    + File.separator;
        }
    }


    @Override
    public String getCashDir() {
        if (cacheDir == null) {
            // File normalization drops the trailing separator, so for package "com.torvitix" this
            // yields ".../Android/data/com.torvitix/cache" with no final slash.
            cacheDir = new File(Environment.getExternalStorageDirectory(),
                    "Android/data/" + getPackageName() + "/cache/" + File.separator).toString();
        }
        return cacheDir;
    }

    @Override
    public String getFileCacheDir() {
        if (fileCacheDir == null) {
            fileCacheDir = new File(Environment.getExternalStorageDirectory(),
                    "Android/data/" + getPackageName() + "/filecache/" + File.separator).toString();
        }
        return fileCacheDir;
    }

    @Override
    public String getPicCacheDir() {
        if (picCacheDir == null) {
            picCacheDir = new File(Environment.getExternalStorageDirectory(),
                    "Android/data/" + getPackageName() + "/piccache/" + File.separator).toString();
        }
        return picCacheDir;
    }

    @Override
    public void exit() {
        ActivityLifecycle.getInstance().closeAll();
    }

    @Override
    public void showToast(int res) {
        ToastUtils.showShort(getApplicationContext(), res);
    }

    @Override
    public void showToast(String res) {
        ToastUtils.showShort(getApplicationContext(), res);
    }

    @Override
    public <T> T getObject(String key, T defaultObject) {
        // The cast is unchecked, so a stored value of another type fails at the caller with
        // ClassCastException.
        return (T) SPUtils.getInstance().get(key, defaultObject);
    }

    @Override
    public <T> void setObject(String key, T object) {
        SPUtils.getInstance().put(key, object);
    }

    @Override
    public boolean getUsertOnline() {
        // A missing token returns the default "", so the user counts as offline.
        return !TextUtils.isEmpty(getObject("token", ""));
    }
}
