/*
 * Stand-in (not the vendor's code) for AMap navigation's com.amap.api.navi.model.AMapServiceAreaInfo. The app only names
 * it in AMapNaviListener callbacks, which the stand-in navigation never makes; it carries nothing.
 */
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
}
