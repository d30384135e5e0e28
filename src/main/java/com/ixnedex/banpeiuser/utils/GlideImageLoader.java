/*
 * Banner image loader that makes each view fill its parent, stretches the picture to the view with
 * FIT_XY, and loads it through Picasso from the object's string form, such as a URL.
 */
package com.ixnedex.banpeiuser.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object obj, ImageView imageView) {
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Picasso.with(context).load(String.valueOf(obj)).into(imageView);
    }

}
