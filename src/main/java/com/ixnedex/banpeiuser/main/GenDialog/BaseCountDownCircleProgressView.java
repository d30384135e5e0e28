package com.ixnedex.banpeiuser.main.GenDialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

/**
 * 倒计时圆环的基类：持有计时器和剩余比例，子类负责绘制。
 * getProgress() runs from 1 at the start to 0 at the end; the timer stops when the view leaves the
 * window, so no tick reaches a destroyed screen.
 */
public abstract class BaseCountDownCircleProgressView extends View {

    /**
     * 100 ms between ticks gives about ten redraws a second.
     */
    private static final long TICK = 100;

    private CountDownTimer timer;
    private long totalMillis;
    private long remainMillis;

    public BaseCountDownCircleProgressView(Context context) {
        super(context);
    }

    public BaseCountDownCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCountDownCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts (or restarts) the countdown over millis milliseconds. The listener gets onTick at
     * every redraw step and onFinish once at the end.
     */
    public void startCountDown(long millis, final OnCountDownListener listener) {
        // Any running timer is cancelled first, so two timers never write remainMillis at once.
        cancelCountDown();
        totalMillis = millis;
        remainMillis = millis;
        // Draws the full ring at once, before the first tick arrives.
        invalidate();
        timer = new CountDownTimer(millis, TICK) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainMillis = millisUntilFinished;
                invalidate();
                if (listener != null)
                    listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The last tick can still be above 0, so the finish sets 0 to leave an empty ring.
                remainMillis = 0;
                invalidate();
                if (listener != null)
                    listener.onFinish();
            }
        };
        timer.start();
    }

    public void cancelCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Share of the time still left: 1 before the start, 0 when finished.
     */
    protected float getProgress() {
        // Avoids dividing by zero before any start. After startCountDown(0) the ring also stays
        // full, even after onFinish. Example: total 3000, remaining 750 gives 0.25.
        if (totalMillis <= 0)
            return 1f;
        return (float) remainMillis / totalMillis;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before super, so no tick invalidates a detached view.
        cancelCountDown();
        super.onDetachedFromWindow();
    }

    public interface OnCountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
