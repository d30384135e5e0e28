package com.ixnedex.banpeiuser.main.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.Surface;
import android.view.WindowManager;

import com.amap.api.maps.model.Marker;

/**
 * 方向传感器：让当前位置的 marker 跟着手机朝向旋转。
 * Readings come at most every 100 ms and turns under 3 degrees are ignored, so the marker does not
 * jitter. Without a marker the readings are dropped.
 */
public class SensorEventHelper implements SensorEventListener {

    /**
     * In milliseconds, compared against SystemClock.uptimeMillis().
     */
    private static final long TIME_SENSOR = 100;

    private final Context context;
    private final SensorManager sensorManager;
    private final Sensor sensor;
    private long lastTime;
    private float angle;
    private Marker marker;

    public SensorEventHelper(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Stays null without a sensor service or an orientation sensor, and then register and
        // unregister do nothing.
        sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    public void registerSensorListener() {
        if (sensorManager != null && sensor != null)
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unRegisterSensorListener() {
        if (sensorManager != null && sensor != null)
            sensorManager.unregisterListener(this, sensor);
    }

    public void setCurrentMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // lastTime only moves when the marker is turned, so the 100 ms pause follows an applied
        // turn, not every reading.
        if (SystemClock.uptimeMillis() - lastTime < TIME_SENSOR) {
            return;
        }
        if (event.sensor.getType() != Sensor.TYPE_ORIENTATION) {
            return;
        }
        // values[0] is the azimuth of the phone's top edge; the screen rotation is added so the
        // marker follows what the user faces in landscape too.
        float x = (event.values[0] + getScreenRotation()) % 360f;
        // Brings the heading into -180..180, so 300 becomes -60 and the 3 degree check compares
        // the short way round.
        if (x > 180f) {
            x -= 360f;
        } else if (x < -180f) {
            x += 360f;
        }
        if (Math.abs(angle - x) < 3f) {
            return;
        }
        // A NaN reading never fails the 3 degree check, so it lands here and is stored as 0.
        angle = Float.isNaN(x) ? 0 : x;
        if (marker != null) {
            // The map turns markers counter-clockwise, the azimuth grows clockwise.
            marker.setRotateAngle(360 - angle);
        }
        lastTime = SystemClock.uptimeMillis();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private int getScreenRotation() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                // Maps to -90 instead of 270; after the wrap to -180..180 both give the same
                // heading.
                return -90;
            default:
                return 0;
        }
    }
}
