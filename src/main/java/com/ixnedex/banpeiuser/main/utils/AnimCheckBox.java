/*
 * Draws a round check box whose look follows one progress value from 0 to 1: a gray ring at 0, and
 * above 0 a red ring, a red disc growing from the center and a white tick drawn stroke by stroke.
 * setChecked stores the new state at once, then either animates progress toward it or sets
 * progress directly. It tells the listener only on a real change.
 */
package com.ixnedex.banpeiuser.main.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 带动画的圆形勾选框：选中时圆填充并画出对勾。
 * A tap toggles the box in performClick, so a click listener set from outside (for example by
 * registerOnClick) still runs, after the box has changed and its listener has been told.
 */
public class AnimCheckBox extends View {

    private static final int COLOR_CHECKED = Color.parseColor("#F24B4B");
    private static final int COLOR_UNCHECKED = Color.parseColor("#CCCCCC");
    /**
     * Length of every animation, even one that starts from a half-drawn state.
     */
    private static final long DURATION = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private boolean checked;
    // 0 shows the empty ring, 1 the filled circle with the full tick.
    private float progress;
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;

    public AnimCheckBox(Context context) {
        this(context, null);
    }

    public AnimCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Without being clickable the view would not handle taps, so performClick would never run.
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        setChecked(!checked, true);
        return super.performClick();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /**
     * The listener is told only when the state really changes; with animation false the box jumps
     * straight to its end look.
     */
    public void setChecked(boolean checked, boolean animation) {
        // A running animation is stopped first, which leaves progress where it was. A new
        // animation starts from there, while an unchanged state takes the else branch and snaps to
        // the end look.
        if (animator != null) {
            animator.cancel();
        }
        boolean changed = this.checked != checked;
        this.checked = checked;
        float target = checked ? 1f : 0f;
        if (animation && changed) {
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }
        // Called after checked is stored, so isChecked inside the listener already gives the new
        // state.
        if (changed && listener != null) {
            listener.onChange(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 20 dp is the wished size; resolveSize gives way to an exact or smaller size from the
        // parent.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // For a 60 px content square: stroke 5 and radius 25, so the ring's outer edge at 27.5
        // stays inside the half-size of 30.
        float stroke = size / 12f;
        float radius = size / 2f - stroke;

        paint.setStrokeWidth(stroke);
        paint.setStyle(Paint.Style.STROKE);
        // The ring turns red as soon as progress leaves 0, at the start of an animation toward
        // checked.
        paint.setColor(progress > 0 ? COLOR_CHECKED : COLOR_UNCHECKED);
        canvas.drawCircle(cx, cy, radius, paint);
        if (progress <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(COLOR_CHECKED);
        canvas.drawCircle(cx, cy, radius * progress, paint);

        // The tick grows with the progress: first the short stroke, then the long one.
        float x1 = cx - radius * 0.5f, y1 = cy;
        float x2 = cx - radius * 0.1f, y2 = cy + radius * 0.4f;
        float x3 = cx + radius * 0.55f, y3 = cy - radius * 0.35f;
        tick.reset();
        tick.moveTo(x1, y1);
        // The first half of progress draws the short stroke and the second half the long one: at
        // 0.25 the short stroke is half drawn, and at 0.75 it is whole and the long one is half
        // drawn.
        if (progress < 0.5f) {
            float p = progress / 0.5f;
            tick.lineTo(x1 + (x2 - x1) * p, y1 + (y2 - y1) * p);
        } else {
            float p = (progress - 0.5f) / 0.5f;
            tick.lineTo(x2, y2);
            tick.lineTo(x2 + (x3 - x2) * p, y2 + (y3 - y2) * p);
        }
        paint.setStyle(Paint.Style.STROKE);
        // White so the tick shows on the red disc.
        paint.setColor(Color.WHITE);
        canvas.drawPath(tick, paint);
    }

    public interface OnCheckedChangeListener {
        void onChange(AnimCheckBox checkBox, boolean isChecked);
    }
}
