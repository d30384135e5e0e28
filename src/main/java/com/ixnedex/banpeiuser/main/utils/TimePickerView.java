package com.ixnedex.banpeiuser.main.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.ixnedex.banpeiuser.R;

/**
 * 选择时间对话框里的滚轮（天、时、分）。
 * The time dialog's layout gives no ranges, so the pickers take them from their ids: the hour
 * picker offers 0 to 23, the minute picker 0 to 5 in tens of minutes (the callers append the
 * trailing 0), and the day picker as many entries as its displayed values.
 */
public class TimePickerView extends NumberPicker {

    public TimePickerView(Context context) {
        super(context);
        // Ranges come from getId(); only the AttributeSet constructors see an id from layout XML,
        // so the Context-only constructor gets no preset range.
        init();
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Blocks the text field so a tap scrolls the wheel instead of opening the keyboard.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        if (getId() == R.id.dialog_work_time_hour) {
            setMinValue(0);
            setMaxValue(23);
        } else if (getId() == R.id.dialog_work_time_minute) {
            setMinValue(0);
            setMaxValue(5);
            setFormatter(new Formatter() {
                @Override
                public String format(int value) {
                    // Value 3 is shown as "30", the picker's value stays 3.
                    return value + "0";
                }
            });
        }
    }

    /**
     * The range follows the values, so index i of the array is picker value i.
     */
    @Override
    public void setDisplayedValues(String[] displayedValues) {
        // The old array is dropped before the range changes, so the old values are not shown
        // against the new range.
        super.setDisplayedValues(null);
        // A null or empty array keeps the current range.
        if (displayedValues != null && displayedValues.length > 0) {
            setMinValue(0);
            setMaxValue(displayedValues.length - 1);
        }
        super.setDisplayedValues(displayedValues);
    }
}
