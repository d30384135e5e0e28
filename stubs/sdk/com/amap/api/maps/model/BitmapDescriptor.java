/*
 * Stand-in (not the vendor's code) for AMap's com.amap.api.maps.model.BitmapDescriptor: a marker image,
 * held either as a bitmap or as the resource id it is to be read from.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
