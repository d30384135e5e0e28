/*
 * Activity that shows the more-service layout under a status bar set to dark icons through
 * ImmersionBar, then runs its sliding-panel setup and its click setup, in that order.
 */
package com.ixnedex.banpeiuser;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;

public class Test1Activity extends AppCompatActivity {

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_service);
        //侵入
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        // The content view must be set before these run, so that any view lookups they make can
        // find their views.
        initSlidingUpPanelLayout();
        initClick();
    }

    private void initClick () {

    }

    private void initMap (Bundle savedInstanceState) {

    }

    private void initSlidingUpPanelLayout () {

    }


}
