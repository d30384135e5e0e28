/*
 * Feeds a ViewPager three full-screen guide images, one per page, and ends the guide when the last
 * image is tapped. instantiateItem inflates a page, attaches it and returns the page view itself
 * as its key, so isViewFromObject compares by identity and destroyItem can cast the key back to a
 * View to detach it.
 */
package com.ixnedex.banpeiuser.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnedex.banpeiuser.R;
import com.ixnedex.banpeiuser.utils.ActJump;
import com.sky.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapter extends PagerAdapter {
    private Context mContext;
    private List<Integer> lists;

    public GuideAdapter(Context context) {
        this.mContext = context;
        // Pages follow insertion order, and both getCount and the last-page check read this list's
        // size, so adding an image here moves the exit tap to the new last page.
        lists = new ArrayList<>(3);
        lists.add(R.mipmap.user_guide_1);
        lists.add(R.mipmap.user_guide_2);
        lists.add(R.mipmap.user_guide_3);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_guide,container,false);
        ImageView imageView = view.findViewById(R.id.img_guide);
        imageView.setImageResource(lists.get(position));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == lists.size() -1){
                    // Taps on earlier pages do nothing; the last page records the guide as seen,
                    // opens the main screen and finishes the host, whose cast needs the adapter to
                    // be built with an AppCompatActivity or the tap throws ClassCastException.
                    SPUtils.getInstance("isFirst").put("isFirst",false);
                    ActJump.INSTANCE.toMain(mContext);
                    ((AppCompatActivity)mContext).finish();
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
