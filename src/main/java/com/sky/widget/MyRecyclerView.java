package com.sky.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The library's RecyclerView (used in the layouts); behaves as a RecyclerView.
 */
public class MyRecyclerView extends RecyclerView {
    /**
     * These only pass on to RecyclerView; layout inflation calls the (Context, AttributeSet) one.
     */
    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
