/*
 * Stand-in (not the vendor's code) for AMap navigation's com.autonavi.tbt.TrafficFacilityInfo. The app only
 * names it in an AMapNaviListener callback, which the stand-in navigation never makes; it carries nothing.
 */
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
