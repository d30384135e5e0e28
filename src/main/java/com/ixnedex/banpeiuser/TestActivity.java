/*
 * Screen with a sliding-up panel whose header bar hides when a drag starts from collapsed and
 * comes back when a drag starts from expanded. onCreate inflates the layout, sets dark status-bar
 * icons and looks up the views. Only then does it build the header animations and panel listeners
 * and wire the clicks, so every field the listeners read is already set. The panel listener keeps
 * panelState across its callbacks to remember where the current drag began. That decides whether
 * settling replays a header animation, and on each settle a location icon and a close icon swap
 * visibility.
 */
package com.ixnedex.banpeiuser;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MyLocationStyle;
import com.gyf.barlibrary.ImmersionBar;
import com.ixnedex.banpeiuser.ui.activity.InstantCarActivity;
import com.ixnedex.banpeiuser.ui.slidinguppanel.SlidingUpPanelLayout;
import com.ixnedex.banpeiuser.ui.slidinguppanel.SlidingUpPanelLayout.PanelState;

public class TestActivity extends AppCompatActivity {

    MapView mMapView = null;
    AMap aMap;
    AMapLocationClient mlocationClient;
    AMapLocationClientOption mLocationOption;
    RelativeLayout head_layout;
    TranslateAnimation up_translate;
    TranslateAnimation down_translate;
    private AnimationSet set;
    SlidingUpPanelLayout sliding_layout;
    /**
     * State the current drag started from, either COLLAPSED or EXPANDED; it stays null until the
     * first drag, so neither replay check in the listener can match before then.
     */
    PanelState panelState;
    RelativeLayout head_down_layout;
    TextView invitation_to_vote_btn;
    RelativeLayout main_location_icon;
    RelativeLayout main_closed_icon;
    private GridView gridView;
    private TabLayout tab_layout;
    private ImageView main_right_btn;
    RelativeLayout head_up_layout;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new_);
        //侵入
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        head_layout = (RelativeLayout) findViewById(R.id.head_layout);
        head_up_layout = (RelativeLayout) findViewById(R.id.head_up_layout);
        head_down_layout = (RelativeLayout) findViewById(R.id.head_down_layout);
        main_location_icon = (RelativeLayout) findViewById(R.id.main_location_icon);
        main_closed_icon = (RelativeLayout) findViewById(R.id.main_closed_icon);
        invitation_to_vote_btn = (TextView) findViewById(R.id.invitation_to_vote_btn);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        main_right_btn = (ImageView) findViewById(R.id.main_right_btn);
        gridView = (GridView) findViewById(R.id.gridview);
        // Must follow the findViewById calls, because it reads head_layout's position and attaches
        // listeners that use the icon and header views.
        initSlidingUpPanelLayout();


        initClick();

    }

    private void initClick () {
        invitation_to_vote_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
            }
        });
        // Opens InstantCarActivity with a shared-element transition, animating head_down_layout
        // under the transition name held in R.string.share_tablayout.
        invitation_to_vote_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                Intent i = new Intent(TestActivity.this, InstantCarActivity.class);
                ActivityOptions optionsCompat = ActivityOptions.makeSceneTransitionAnimation(TestActivity.this, head_down_layout,
                        getString(R.string.share_tablayout));
                TestActivity.this.startActivity(i, optionsCompat.toBundle());
            }
        });
    }

    private void initSlidingUpPanelLayout () {
        // This runs from onCreate before the first layout pass, so getLeft and getTop are still 0
        // here and both animations end up built from a zero origin.
        int fromX = head_layout.getLeft();
        int fromY = head_layout.getTop();
        // With fromY = 0 the header slides from offset 0 to -339 pixels over 300 ms; x stays fixed
        // because the from and to x values are equal.
        up_translate = new TranslateAnimation(fromX, fromX, fromY, fromY - 339);
        up_translate.setDuration(300);

        // This reverses the move. It starts at a fixed -339 rather than fromY - 339, so it only
        // mirrors up_translate while fromY is 0.
        down_translate = new TranslateAnimation(fromX, fromX, -339, fromY);
        down_translate.setDuration(300);

        set = new AnimationSet(false);
        set.addAnimation(up_translate);

        sliding_layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // 启用遮罩效果
        sliding_layout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Only a click on a view whose id is main_location_icon is logged; any other fade
                // click does nothing here.
                if (v.getId() == R.id.main_location_icon) {
                    Log.i("定位", "33333333333333");
                }
            }
        });
        sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide (View panel, float slideOffset) {

                int bottom = head_down_layout.getBottom();
                int visibility = head_layout.getVisibility();
            }

            @Override
            public void onPanelStateChanged (View panel, PanelState previousState, PanelState newState) {
                Log.i("之前状态", previousState.toString() + "");
                Log.i("当前状态", newState.toString() + "");
                // A drag leaving collapsed records COLLAPSED as its origin and hides the header
                // with the upward slide.
                if (previousState == PanelState.COLLAPSED && newState == PanelState.DRAGGING) {
                    panelState = previousState;
                    head_layout.startAnimation(up_translate);
                    head_layout.setVisibility(View.GONE);
                }
                // On settling expanded, the location icon gives way to the close icon. If the drag
                // began at EXPANDED, the header was shown when the drag started and is hidden
                // again here.
                if (previousState == PanelState.DRAGGING && newState == PanelState.EXPANDED) {
                    main_location_icon.setVisibility(View.GONE);
                    main_closed_icon.setVisibility(View.VISIBLE);
                    if (panelState == newState) {
                        head_layout.startAnimation(up_translate);
                        head_layout.setVisibility(View.GONE);
                    }

                }
                // A drag leaving expanded records EXPANDED and brings the header back with the
                // downward slide.
                if (previousState == PanelState.EXPANDED && newState == PanelState.DRAGGING) {
                    panelState = previousState;
                    head_layout.startAnimation(down_translate);
                    head_layout.setVisibility(View.VISIBLE);
                }
                // On settling collapsed, the icons swap back. If the drag began at COLLAPSED, the
                // header was hidden when the drag started, so it is shown again.
                if (previousState == PanelState.DRAGGING && newState == PanelState.COLLAPSED) {
                    main_location_icon.setVisibility(View.VISIBLE);
                    main_closed_icon.setVisibility(View.GONE);
                    if (panelState == newState) {
                        head_layout.startAnimation(down_translate);
                        head_layout.setVisibility(View.VISIBLE);
                    }
                }


            }
        });
        //右上角关闭按钮事件
        main_closed_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // The close icon asks the panel to return to collapsed; any icon and header
                // changes come from the state listener above.
                sliding_layout.setPanelState(PanelState.COLLAPSED);
            }
        });
    }

    private void initMap (Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.mapView);
        mMapView.onCreate(savedInstanceState);// 此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态。
        if (aMap == null) {

            aMap = mMapView.getMap();
        }
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(2000);
        aMap.setMyLocationStyle(myLocationStyle);
        //是否显示定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示，非必需设置。
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        myLocationStyle.myLocationType(2);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.anchor(0, 1.0f);
        myLocationStyle.strokeColor(getResources().getColor(R.color.blue));
        myLocationStyle.radiusFillColor(getResources().getColor(R.color.blue));
        myLocationStyle.strokeWidth(10);
        myLocationStyle.interval(2);

    }

}
