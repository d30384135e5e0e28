/*
 * Reads display size and status-bar height from resources. It captures the activity's window by
 * drawing its decor view onto a bitmap and then cropping off the top band above the visible
 * display frame.
 */
package com.sky.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

public class ScreenUtils {

    public static int getWidthPX(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getHeightPX(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Height of the status bar in pixels.
     */
    public static int getStatusHeight(Context context) {
        // Looks up the platform's own dimen by name; 0 when no such resource exists.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * A picture of the screen's window below the status bar.
     */
    public static Bitmap snapShotWithoutStatusBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Before layout the decor view has zero size, so the display size stands in.
        int width = decor.getWidth() > 0 ? decor.getWidth() : getWidthPX(activity);
        int height = decor.getHeight() > 0 ? decor.getHeight() : getHeightPX(activity);
        Bitmap whole = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(whole));
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        // frame.top is where the visible display begins, normally below the status bar. Clamping
        // keeps at least one row so createBitmap never gets zero height: height 1920 and top 72
        // give a 1848-row picture.
        int top = Math.max(0, Math.min(frame.top, height - 1));
        return Bitmap.createBitmap(whole, 0, top, width, height - top);
    }
}
