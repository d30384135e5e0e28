package com.gyf.barlibrary;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for the ImmersionBar library (com.gyf.barlibrary 2.x, not served): only the members
 * this app calls. init() sets the window's status bar and navigation bar colours (colour
 * resources), the status bar icons dark or light, and the keyboard resize mode. The content stays
 * laid out below the status bar here, so the title bar needs no extra top padding or margin.
 */
public class ImmersionBar {
    private final Activity activity;
    private Integer statusBarColor;
    private Integer navigationBarColor;
    private boolean darkFont;
    private boolean keyboardEnable;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    /**
     * Dark status bar icons (for a light status bar).
     */
    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        this.statusBarColor = colorRes;
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        this.navigationBarColor = colorRes;
        return this;
    }

    /**
     * The window resizes above the soft keyboard.
     */
    public ImmersionBar keyboardEnable(boolean enable) {
        this.keyboardEnable = enable;
        return this;
    }

    /**
     * The title bar (view id) that sits under the status bar. In the library it gets a top
     * padding of the status bar height; here the content is already below the status bar.
     */
    public ImmersionBar titleBar(int viewId) {
        return this;
    }

    public void init() {
        if (activity == null) return;
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (statusBarColor != null) {
            window.setStatusBarColor(activity.getResources().getColor(statusBarColor, activity.getTheme()));
        }
        if (navigationBarColor != null) {
            window.setNavigationBarColor(activity.getResources().getColor(navigationBarColor, activity.getTheme()));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (darkFont) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            else flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Releases what the library keeps per activity; this stand-in keeps nothing.
     */
    public void destroy() {
    }

    /**
     * In the library this moves the view down by the status bar height; here the content is
     * already below the status bar, so the view stays where it is.
     */
    public static void setTitleBarMarginTop(Activity activity, View view) {
    }
}
