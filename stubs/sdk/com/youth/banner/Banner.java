/*
 * Stand-in (not the vendor's code) for youth Banner 1.4's com.youth.banner.Banner: an image carousel. On
 * start() it shows the images through the ImageLoader: one image as a single ImageView, several as pages
 * of a ViewPager that the user swipes (no automatic turning). With a listener set, a tap on an image
 * calls OnBannerClick with its position.
 */
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages here turn only when the user swipes, do not wrap around from the last image to the
 * first, and show no indicator, unlike youth Banner, which by default turns pages on its own,
 * loops endlessly and draws a circle indicator.
 */
public class Banner extends FrameLayout {
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images.clear();
        if (images != null) {
            this.images.addAll(images);
        }
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner start() {
        removeAllViews();
        if (images.isEmpty() || imageLoader == null) {
            return this;
        }
        if (images.size() == 1) {
            addView(imageView(0), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return this;
        }
        ViewPager pager = new ViewPager(getContext());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = imageView(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return this;
    }

    private ImageView imageView(final int position) {
        ImageView view = imageLoader.createImageView(getContext());
        imageLoader.displayImage(getContext(), images.get(position), view);
        if (listener != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.OnBannerClick(position);
                }
            });
        }
        return view;
    }
}
