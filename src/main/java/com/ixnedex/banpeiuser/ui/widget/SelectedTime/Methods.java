package com.ixnedex.banpeiuser.ui.widget.SelectedTime;

import com.ixnedex.banpeiuser.ui.widget.SelectedTime.bean.TimeBean;
import com.ixnedex.banpeiuser.ui.widget.SelectedTime.model.IPickerViewData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 用车时间选择器的数据：日期、整点（"8点"）和十分钟一档的分钟（"0分"…"50分"）。
 * Today's lists start at the first ten-minute slot after now, so a time in the past cannot be
 * picked; the other days offer every hour and every slot.
 */
class Methods {

    private static final int STEP = 10;

    /**
     * The day offset days from today as "MM月dd日", e.g. "05月07日".
     */
    static String getMonthAndDay(int offset) {
        return format(offset, "MM月dd日");
    }

    /**
     * The day offset days from today as "yyyy-MM-dd".
     */
    static String getmoutianMD(int offset) {
        return format(offset, "yyyy-MM-dd");
    }

    static ArrayList<String> getHourData() {
        ArrayList<String> hours = new ArrayList<>();
        for (int hour = 0; hour < 24; hour++) {
            hours.add(hour + "点");
        }
        return hours;
    }

    static ArrayList<String> getTodayHourData() {
        ArrayList<String> hours = new ArrayList<>();
        int first = firstSlotToday();
        for (int hour = first / 60; hour < 24; hour++) {
            hours.add(hour + "点");
        }
        return hours;
    }

    /**
     * Every slot of every hour, one list per hour of getHourData().
     */
    static ArrayList<ArrayList<IPickerViewData>> getmD() {
        ArrayList<ArrayList<IPickerViewData>> minutes = new ArrayList<>();
        for (int hour = 0; hour < 24; hour++) {
            minutes.add(getMinuteData(0));
        }
        return minutes;
    }

    /**
     * Today's slots, one list per hour of getTodayHourData(); only the first hour is cut at now.
     */
    static ArrayList<ArrayList<IPickerViewData>> getmD2() {
        ArrayList<ArrayList<IPickerViewData>> minutes = new ArrayList<>();
        int first = firstSlotToday();
        for (int hour = first / 60; hour < 24; hour++) {
            minutes.add(getMinuteData(hour == first / 60 ? first % 60 : 0));
        }
        return minutes;
    }

    private static ArrayList<IPickerViewData> getMinuteData(int from) {
        ArrayList<IPickerViewData> minutes = new ArrayList<>();
        for (int minute = from; minute < 60; minute += STEP) {
            minutes.add(new TimeBean(minute + "分"));
        }
        return minutes;
    }

    /**
     * Minutes since midnight of the first slot strictly after now; 24 * 60 or more when no slot is
     * left today.
     */
    private static int firstSlotToday() {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return (minutes / STEP + 1) * STEP;
    }

    private static String format(int offset, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }
}
