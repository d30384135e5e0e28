/*
 * Pulses a map circle's radius between its starting value and three times that value, with one
 * sine cycle every two durations. A Timer is expected to run it repeatedly, and it restarts its
 * clock after each cycle.
 */
package com.ixnedex.banpeiuser.utils;

import android.os.SystemClock;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.amap.api.maps.model.Circle;

import java.util.TimerTask;

public class CircleTask extends TimerTask {

    private double r;
    private Circle mCircle;
    private long start;
    private final Interpolator interpolator = new CycleInterpolator(1f);
    private final Interpolator linearInterpolator = new LinearInterpolator();
    private long mDuration = 1000;

    public CircleTask(Circle circle, long rate) {
        mCircle = circle;
        // 获取圆形的初始半径
        r = mCircle.getRadius();
        // A rate of zero or less keeps the 1000 ms default.
        if (rate > 0) {
            mDuration = rate;
        }
        start = SystemClock.uptimeMillis();
    }

    @Override
    public void run() {
        try {
            float input = (float) (SystemClock.uptimeMillis() - start)
                    / mDuration;
            // CycleInterpolator(1) yields sin(2π·x), so with x = input/2 the radius is r·(sin +
            // 2). With a 1000 ms duration, 500 ms gives x = 0.25, sin = 1 and radius 3r, and 1500
            // ms gives radius r.
            double cur_r = r * (interpolator.getInterpolation(input / 2) + 2);
            mCircle.setRadius(cur_r);

            // At input 2 a whole sine period has passed, so restarting the clock here begins the
            // next cycle almost where this one ended.
            if (input > 2f) {
                start = SystemClock.uptimeMillis();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
