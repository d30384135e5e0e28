/*
 * Stand-in (not the vendor's code) for AMap's com.amap.api.maps.model.animation.TranslateAnimation: moves a
 * marker towards a target point.
 */
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;

public class TranslateAnimation extends Animation {
    private final LatLng target;

    public TranslateAnimation(LatLng target) {
        this.target = target;
    }
}
