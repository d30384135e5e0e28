package com.sky.widget;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsara.R;

/**
 * The title bar of a screen, on the layout's R.id.toolbar (a support Toolbar): a left button
 * (the toolbar's navigation button; by default it closes the screen), a centred title
 * (R.id.tvCenter) and a right text or icon (R.id.tvRight). A centre or right view the layout
 * lacks is added to the toolbar. On a screen without a toolbar every setter does nothing.
 */
public class BaseTitle {

    /**
     * Click on the left button.
     */
    public interface OnClickListener {
        void OnClick(View v);
    }

    private final Activity activity;
    private final Toolbar toolbar;
    private TextView tvCenter;
    private TextView tvRight;
    private boolean hasLeftClick;

    public BaseTitle(Activity activity) {
        this.activity = activity;
        View view = activity.findViewById(R.id.toolbar);
        // A view with the toolbar id that is not a Toolbar counts as no toolbar, and then every
        // setter returns early.
        toolbar = view instanceof Toolbar ? (Toolbar) view : null;
        if (toolbar == null) return;
        // The centre title counts only inside the toolbar, while the right view is looked for in
        // the whole activity.
        tvCenter = toolbar.findViewById(R.id.tvCenter);
        if (tvCenter == null) {
            tvCenter = addText(R.id.tvCenter, Gravity.CENTER, 17);
        }
        View right = activity.findViewById(R.id.tvRight);
        if (right instanceof TextView) {
            tvRight = (TextView) right;
        } else {
            tvRight = addText(R.id.tvRight, Gravity.END | Gravity.CENTER_VERTICAL, 14);
            // The added right view stays hidden until setRightText or setRightDrawableImgId shows
            // it.
            tvRight.setVisibility(View.GONE);
        }
    }

    private TextView addText(int id, int gravity, int sp) {
        TextView text = new TextView(activity);
        text.setId(id);
        text.setSingleLine(true);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        // This centres the text inside the view; the gravity argument places the view within the
        // toolbar through its LayoutParams.
        text.setGravity(Gravity.CENTER);
        // 8 dp in pixels for the screen density, e.g. 16 px at density 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                activity.getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        toolbar.addView(text, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return text;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Shows the left button with the picture; a click closes the screen unless setLeftImgOnClick
     * gave another action.
     */
    public void setLeftButton(int drawableRes) {
        if (toolbar == null) return;
        toolbar.setNavigationIcon(drawableRes);
        // Once setLeftImgOnClick has run, calling this only changes the picture and keeps that
        // listener.
        if (!hasLeftClick) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }

    /**
     * The action of the left button (shown, with a back arrow when it has no picture yet).
     */
    public void setLeftImgOnClick(final OnClickListener listener) {
        if (toolbar == null) return;
        // Set first, so a later setLeftButton does not put back the click that closes the screen.
        hasLeftClick = true;
        if (toolbar.getNavigationIcon() == null) {
            // Only when there is no icon, so a picture set earlier by setLeftButton stays.
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener fails only when the button is clicked.
                listener.OnClick(v);
            }
        });
    }

    public String getCenterTitle() {
        // Null on a screen without a toolbar.
        return tvCenter == null ? null : tvCenter.getText().toString();
    }

    public void setCenterTitle(String title) {
        if (tvCenter != null) tvCenter.setText(title);
    }

    public TextView getTvRight() {
        return tvRight;
    }

    /**
     * Shows the text on the right.
     */
    public void setRightText(String text) {
        if (tvRight == null) return;
        tvRight.setText(text);
        tvRight.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the picture on the right (in place of a text).
     */
    public void setRightDrawableImgId(int drawableRes) {
        if (tvRight == null) return;
        // Cleared so only the picture shows; it is the start (relative) drawable, which is on the
        // left in left-to-right layouts.
        tvRight.setText("");
        tvRight.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRes, 0, 0, 0);
        tvRight.setVisibility(View.VISIBLE);
    }
}
