/*
 * Stand-in (not the vendor's code) for youth Banner 1.4's com.youth.banner.loader.ImageLoader: the app's
 * way of loading one banner image (displayImage) into an ImageView the banner makes (createImageView).
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
