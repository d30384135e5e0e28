/*
 * Draws the countdown of its base class as a ring: a full gray circle, and over it a red arc with
 * round caps whose sweep is 360 times getProgress, redrawn whenever the base class invalidates.
 */
package com.ixnedex.banpeiuser.main.GenDialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 圆形倒计时：灰色底环上一段红色圆弧，从 360° 随剩余时间缩到 0。
 */
public class CountDownCircleProgressView extends BaseCountDownCircleProgressView {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CountDownCircleProgressView(Context context) {
        this(context, null);
    }

    public CountDownCircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both rings use a 4 dp stroke, converted to pixels for the screen density.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(stroke);
        backgroundPaint.setColor(Color.parseColor("#EEEEEE"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#F24B4B"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke, because a stroke is centered on the path and would
        // otherwise be clipped at the view's edges.
        float half = progressPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        // Skips drawing when padding and stroke leave no room.
        if (oval.width() <= 0 || oval.height() <= 0)
            return;
        // With 2.5 s of 10 s left, getProgress is 0.25 and the red arc sweeps 90 degrees.
        canvas.drawArc(oval, 0, 360, false, backgroundPaint);
        // Starts at 12 o'clock and shrinks counter-clockwise as the time runs out.
        canvas.drawArc(oval, -90, 360 * getProgress(), false, progressPaint);
    }
}
