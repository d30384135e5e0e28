/*
 * An EditText that shows a right-side icon while it holds text, and clears its text when a touch
 * is lifted over the right end of the field. A TextWatcher installed by init swaps the right
 * compound drawable on every change. The watcher also compares each new length with the stored
 * previous length to insert or remove the spaces that split an entry into groups of 3, 4 and 4
 * characters. The watcher's own edits re-enter afterTextChanged, so telNumber is updated before
 * any edit is made.
 */
package com.ixnedex.banpeiuser.ui.widget.EditTextDeleteWidget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixnedex.banpeiuser.R;

/**
 * 带X号的EditText(可控制显示与隐藏),输入时按 3 4 4 位用空格分隔
 */

public class EditTextDelete extends AppCompatEditText {
    private Drawable image;
    public Context context;
    /**
     * Length of the text after the previous change; a longer new length counts as typing, while
     * the same or a shorter length counts as deleting.
     */
    public int telNumber = 0;
    public boolean currentState = true;
    /**
     * Read only in the length-4 case: when it is false and a character is typed, a space is
     * inserted at index 3 and the flag goes back to true.
     */
    public boolean beforeState = true;
    /**
     * When false, the right icon is removed on every change, whatever the text length.
     */
    public boolean isShow = true;


    /**
     * Unlike the constructors that take attributes, this one does not call init, so no watcher or
     * icon is set up.
     */
    public EditTextDelete(Context context) {
        super(context, null);
        this.context=context;
    }

    public EditTextDelete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        init(context);
    }

    public EditTextDelete(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
        this.context=context;
    }

    private void init(Context context) {
        if (image == null) {
            image = context.getResources().getDrawable(R.mipmap.qingchu);
        }
        // The compound drawables are read once here, so later changes keep the left, top and
        // bottom drawables from construction and swap only the right slot.
        final Drawable[] drawables = this.getCompoundDrawables();
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isShow) {
                    if (length() > 0) {
                        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], image, drawables[3]);
                    } else {
                        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
                    }
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
                }
                //currentState 现在输入状态(true表示输入,false表示删除)
                if (s.length() > telNumber) {
                     currentState = true;
                } else {
                     currentState = false;
                }
                // Stored before the edits below because s.append and s.delete re-enter this
                // method. For example, typing a third character gives "138" and the append makes
                // it "138 ". The nested call then sees 4 > 3 as typing with beforeState true, so
                // it does nothing.
                telNumber = s.length();

                switch (telNumber){
                    case 3:
                        if(currentState){
                            //输入了前3位,追加空格
                            s.append(" ");
                        }
                        break;
                    // Deleting the character after the first space, e.g. "138 1" to "138 ", leaves
                    // length 4 and removes the space; the nested call sees 3 < 4 as deleting, so
                    // case 3 appends nothing.
                    case 4:
                        if(currentState){
                            if(!beforeState){
                                //第3位后缺少空格时补上
                                s.insert(3," ");
                                beforeState =  true;
                            }
                        }else {
                            //删除时去掉第3位后的空格
                            s.delete(3, 4);
                            setSelection(3);
                        }
                        break;
                    case 8:
                        if(currentState){
                            //输入了中间4位,追加空格
                            s.append(" ");
                        }
                        break;
                    // Mirrors case 4 for the second space: "138 1234 5" shortened to "138 1234 "
                    // loses the space at index 8, and the cursor is moved back to 8.
                    case 9:
                        if(!currentState){
                            //删除时去掉第8位后的空格
                            s.delete(8, 9);
                            //定位光标位置
                            setSelection(8);
                        }
                        break;
                }
            }
        });

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int eventX = (int) event.getRawX();
            int eventY = (int) event.getRawY();
            Rect rect = new Rect();
            this.getGlobalVisibleRect(rect);
            // The touch zone reaches leftward from the right edge by 1.5 times the visible height,
            // using integer division: a height of 101 px gives 50 * 3 = 150 px.
            int h = rect.bottom - rect.top;
            rect.left = rect.right - h / 2 * 3;
            if (image != null) {
                if (rect.contains(eventX, eventY)) {
                    this.setText("");
                }
            }
        }
        // The event is passed on to the superclass in every case, so a tap that clears the text
        // still gets the normal EditText handling.
        return super.onTouchEvent(event);
    }

}
