/*
 * Stand-in (not the vendor's code) for Umeng share's com.umeng.socialize.media.UMImage: an image to share,
 * here a drawable resource.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resourceId;

    public UMImage(Context context, int resourceId) {
        this.resourceId = resourceId;
    }
}
