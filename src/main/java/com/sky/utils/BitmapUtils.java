/*
 * Turns a resource id into a Bitmap. It tries a direct decode first and, failing that, paints the
 * resource's drawable onto a fresh canvas.
 */
package com.sky.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class BitmapUtils {

    /**
     * The picture resource as a Bitmap (drawn from its drawable when it is not a plain bitmap).
     */
    public static Bitmap getBitmapFromId(Context context, int resId) {
        // decodeResource gives null for resources that are not raster images, which sends them
        // down the drawable path below.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap != null) return bitmap;
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        // Drawables with no intrinsic size report -1; clamping to 1 keeps createBitmap from
        // throwing on a zero or negative size.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds start empty, so without this the drawable would paint nothing.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
