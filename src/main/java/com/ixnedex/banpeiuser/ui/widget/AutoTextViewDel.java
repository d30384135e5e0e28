/*
 * An autocomplete text field that shows a clear icon at its right edge while it holds text, and
 * empties itself when a tap ends on that edge. init() records the compound drawables present at
 * construction, and a text watcher swaps only the right slot between the icon and nothing.
 * onTouchEvent tests where the touch is released against a square hit area, then still passes the
 * event to the parent class.
 */
package com.ixnedex.banpeiuser.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Filterable;
import android.widget.ListAdapter;

import com.ixnedex.banpeiuser.R;

/**
 * 自定义输入框,可以删除内容
 */
public class AutoTextViewDel extends AppCompatAutoCompleteTextView {

    private Drawable image;

    /**
     * This constructor skips init(), so image stays null, no watcher is added and taps never clear
     * the text.
     */
    public AutoTextViewDel(Context context) {
        super(context, null);
    }

    public AutoTextViewDel(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public AutoTextViewDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        super.setAdapter(adapter);
    }

    private void init(final Context context){
        image = context.getResources().getDrawable(R.mipmap.ic_close);
        // The drawables are captured once. The left, top and bottom drawables present at this
        // point are reapplied on every text change, so any set on those sides later are replaced.
        final Drawable[] drawables = getCompoundDrawables();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (length() > 0) {
                    setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],
                            image, drawables[3]);
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],
                            null, drawables[3]);
                }
            }
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            // a square at the right end, as tall as the view, acts as the clear button
            Rect rect = new Rect();
            getGlobalVisibleRect(rect);
            int w = rect.bottom - rect.top;
            // Example: a visible rect from x 0 to 400 and y 100 to 180 gives w = 80, so a release
            // between x 320 and 400 inside that height clears the text.
            rect.left = rect.right - w;
            if (image != null && rect.contains(x, y)) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }
}
