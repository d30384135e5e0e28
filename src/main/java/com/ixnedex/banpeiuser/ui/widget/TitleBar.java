/*
 * Title bar that inflates title_bar_layout into itself and lowers its header by the status-bar
 * height. When built from XML, it fills the left icon, title, right icon and right text from the
 * view's attributes. Taps on the left icon, right icon and right text are forwarded to a single
 * OnTitleBarListener.
 */
package com.ixnedex.banpeiuser.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnedex.banpeiuser.R;

/**
 * 通用标题栏，带有左右按钮和标题的点击回调
 */

public class TitleBar extends RelativeLayout {

    private Context context;
    /**
     * Non-null only when the bar is built from XML; it is read once in initView and recycled
     * there.
     */
    private TypedArray typedArray;

    private RelativeLayout title_bar_layout_head;
    private ImageView left_image_btn;
    private ImageView right_image_btn;
    private TextView titile_text;
    private TextView right_text_btn;
    private OnTitleBarListener onTitleBarListener;

    /**
     * Without attributes, initView returns early, so only the layout's own defaults apply.
     */
    public TitleBar(Context context) {
        super(context);
        this.context = context;
        loadView();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Obtained before loadView because initView reads it.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        loadView();
    }

    private void loadView() {
        // Passing this as the root attaches the inflated layout as children of this
        // RelativeLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.title_bar_layout, this);
        initView(view);
        initEvent();
    }

    private void initView(View view) {
        title_bar_layout_head = view.findViewById(R.id.title_bar_layout_head);
        setTitleBarMarginTop(title_bar_layout_head);
        left_image_btn = view.findViewById(R.id.left_image_btn);
        titile_text = view.findViewById(R.id.titile_text);
        right_image_btn = view.findViewById(R.id.right_image_btn);
        right_text_btn = view.findViewById(R.id.right_text_btn);

        // 代码创建时没有样式属性
        if (typedArray == null) {
            return;
        }

        // Attributes are read by position within R.styleable.TitleBar, so these indices must stay
        // aligned with that array. A missing resource id yields 0.
        left_image_btn.setImageResource(typedArray.getResourceId(1, 0));

        titile_text.setText(typedArray.getText(5));

        right_image_btn.setImageResource(typedArray.getResourceId(2, 0));

        right_text_btn.setText(typedArray.getText(3));

        // This code only ever makes the right views visible: the icon when it has a drawable, and
        // the text when it is not empty. Otherwise they keep the visibility set in the layout.
        if (right_image_btn.getDrawable() != null) {
            right_image_btn.setVisibility(View.VISIBLE);
        }
        if (!right_text_btn.getText().toString().isEmpty()) {
            right_text_btn.setVisibility(View.VISIBLE);
        }

        typedArray.recycle();
    }

    /**
     * The handlers call the listener without a null check, so addTitleBarListener must run before
     * any of these views is clicked.
     */
    private void initEvent() {
        left_image_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBarListener.onClickLeft();
            }
        });
        right_image_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBarListener.onCLickRightImage();
            }
        });
        right_text_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBarListener.onClickRightText();
            }
        });
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void addTitleBarListener(OnTitleBarListener onTitleBarListener) {
        this.onTitleBarListener = onTitleBarListener;
    }

    /**
     * 在 4.4 及以上版本把标题栏的上外边距增加状态栏的高度
     */
    public void setTitleBarMarginTop(View toTitleBar) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) toTitleBar.getLayoutParams();
            // Adds the status-bar height to the existing top margin. For example, a 10 px margin
            // with a 63 px status bar becomes 73 px. Calling this again adds the height again.
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin,
                    marginLayoutParams.topMargin + getStatusBarHeight(context),
                    marginLayoutParams.rightMargin,
                    marginLayoutParams.bottomMargin);
        }
    }
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the platform dimension named status_bar_height. If it is not found,
        // getIdentifier gives 0 and getDimensionPixelSize throws Resources.NotFoundException.
        return res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
    }
    public interface OnTitleBarListener {
        void onClickLeft();

        void onCLickRightImage();

        void onClickRightText();
    }

    public void setTitleName(String titleName) {
        titile_text.setText(titleName);
    }
}
