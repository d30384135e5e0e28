/*
 * Stand-in (not the vendor's code) for AMap location's com.amap.api.location.AMapLocationClient, which asks
 * the device for its position. Once started it reports, on the main thread, the platform's last known
 * location (android.location.LocationManager: GPS provider, then network provider; a Robolectric run
 * sets it through the shadow) as an AMapLocation whose address is the gazetteer's nearest place; then
 * again every option interval, or only once when the option says once. With no fix it reports error 13,
 * without location permission error 12.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Gazetteer;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            AMapLocation location = locate();
            if (option.isOnceLocation() || option.isOnceLocationLatest()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option.copy();
        if (started) {
            handler.removeCallbacks(report);
            handler.postDelayed(report, this.option.getInterval());
        }
    }

    public void startLocation() {
        if (started) return;
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix;
        try {
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                // The mode is ignored: even Device_Sensors falls back to the network provider,
                // unlike the real client, which then uses GPS only.
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            AMapLocation failed = new AMapLocation("lbs");
            failed.setError(12, "缺少定位权限");
            return failed;
        }
        if (fix == null) {
            AMapLocation failed = new AMapLocation("lbs");
            failed.setError(13, "定位失败，GPS和网络定位当前都没有位置");
            return failed;
        }
        AMapLocation location = new AMapLocation(fix);
        // Only types 1 and 5 occur here; the real client also reports other kinds of fix.
        location.setLocationType(LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? 1 : 5);
        if (option.isNeedAddress()) {
            Gazetteer.Place place = Gazetteer.nearest(fix.getLatitude(), fix.getLongitude());
            location.setPlace("中国", place.province, place.city, place.citycode, place.district, place.adcode,
                    place.fullAddress(), place.address, place.name);
        }
        return location;
    }
}
