/*
 * Static helpers that copy AMap location records into trace points, turn stored map points into
 * LatLng lists, parse locations from comma- and semicolon-separated text, and look up an app that
 * can open a geo: URI. The list converters return an empty list for null input.
 */
package com.ixnedex.banpeiuser.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.trace.TraceLocation;
import com.ixnedex.banpeiuser.MyApplication;
import com.ixnedex.banpeiuser.model.AMapPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具类
 */
public class MapUtil {
    // 把AMapLocation list 转换成 TraceLocation list
    public static List<TraceLocation> parseTraceLocationList(List<AMapLocation> aMapLocationList) {
        List<TraceLocation> mTraceList = new ArrayList<>();
        // Null input gives an empty list rather than null.
        if (aMapLocationList == null) {
            return mTraceList;
        }
        for (int i = 0; i < aMapLocationList.size(); i++) {
            TraceLocation mTraceLocation = new TraceLocation();
            AMapLocation mAMapLocation = aMapLocationList.get(i);
            // Only bearing, position, speed and time are copied; other AMapLocation fields are not
            // carried over.
            mTraceLocation.setBearing(mAMapLocation.getBearing());
            mTraceLocation.setLatitude(mAMapLocation.getLatitude());
            mTraceLocation.setLongitude(mAMapLocation.getLongitude());
            mTraceLocation.setSpeed(mAMapLocation.getSpeed());
            mTraceLocation.setTime(mAMapLocation.getTime());
            mTraceList.add(mTraceLocation);
        }
        return mTraceList;
    }

    /**
     * AMapLocation 转换成 TraceLocation
     */
    public static TraceLocation parseTraceLocation(AMapLocation location) {
        // There is no null check here, so a null location throws NullPointerException.
        TraceLocation mTraceLocation = new TraceLocation();
        mTraceLocation.setBearing(location.getBearing());
        mTraceLocation.setLatitude(location.getLatitude());
        mTraceLocation.setLongitude(location.getLongitude());
        mTraceLocation.setSpeed(location.getSpeed());
        mTraceLocation.setTime(location.getTime());
        return mTraceLocation;
    }

    /**
     * 大头针点列表转换成高德地图点列表
     */
    public static List<LatLng> parseLatLngList(List<AMapPoint> mapPoints) {
        List<LatLng> mLatLngsList = new ArrayList<LatLng>();
        if (mapPoints == null) {
            return mLatLngsList;
        }
        for (int i = 0; i < mapPoints.size(); i++) {
            AMapPoint aMapPoint = mapPoints.get(i);
            double lat = aMapPoint.getLat();
            double lon = aMapPoint.getLng();
            LatLng mLatLng = new LatLng(lat, lon);
            mLatLngsList.add(mLatLng);
        }
        return mLatLngsList;
    }

    /**
     * parse string to AMapLocation
     */
    public static AMapLocation parseLocation(String locationString) {
        AMapLocation aMapLocation = null;
        // Null, empty or "[]" text means no location, so null is returned.
        if (locationString == null || locationString.equals("") || locationString.equals("[]")) {
            return aMapLocation;
        }
        String[] splitLocation = locationString.split(",");
        // Six fields are read as latitude, longitude, provider, time, speed and bearing, as in
        // "30.5,120.1,gps,1000,2.5,90". Any other field count returns null, and a non-numeric
        // field throws NumberFormatException.
        if (splitLocation.length == 6) {
            aMapLocation = new AMapLocation(splitLocation[2]);
            aMapLocation.setProvider(splitLocation[2]);
            aMapLocation.setLatitude(Double.parseDouble(splitLocation[0]));
            aMapLocation.setLongitude(Double.parseDouble(splitLocation[1]));
            aMapLocation.setTime(Long.parseLong(splitLocation[3]));
            aMapLocation.setSpeed(Float.parseFloat(splitLocation[4]));
            aMapLocation.setBearing(Float.parseFloat(splitLocation[5]));
        } else if (splitLocation.length == 2) {// 只有经纬度时按 gps 定位点处理
            aMapLocation = new AMapLocation("gps");
            aMapLocation.setLatitude(Double.parseDouble(splitLocation[0]));
            aMapLocation.setLongitude(Double.parseDouble(splitLocation[1]));
        }
        return aMapLocation;
    }

    /**
     * parse string to AMapLocation list
     */
    public static ArrayList<AMapLocation> parseLocations(String locationsString) {
        ArrayList<AMapLocation> aMapLocations = new ArrayList<AMapLocation>();
        // Records are separated by ';' and those that parse to null are skipped, so
        // "30.5,120.1;bad" yields one location. A null locationsString throws
        // NullPointerException.
        String[] splitLocations = locationsString.split(";");
        for (int i = 0; i < splitLocations.length; i++) {
            AMapLocation aMapLocation = parseLocation(splitLocations[i]);
            if (aMapLocation != null) {
                aMapLocations.add(aMapLocation);
            }

        }
        return aMapLocations;
    }

    /**
     * Queries the activities that can view a geo: URI for the point. When at least one matches,
     * the label of the first is shown in a toast.
     */
    public static void startNavigation(Context context, double lat, double lng, String address) {
        //寻找可以使用的导航 app
        String app = "";
        Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + address);//参数1："geo:"，参数2：纬度，经度，参数3：地名(地址)
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);//Intent.ACTION_VIEW

        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<ResolveInfo> info = packageManager.queryIntentActivities(intent, 0);// 查询所有符合intent跳转的目标应用类
        if (info != null && info.size() > 0) {
            app = info.get(0).loadLabel(packageManager).toString();
            MyApplication.getInstance().showToast(app);
        }
    }
}
