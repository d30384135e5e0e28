package com.sky.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static final String YMD = "yyyy-MM-dd";
    public static final String YMDHM = "yyyy-MM-dd HH:mm";

    /**
     * Now, as "yyyy-MM-dd HH:mm".
     */
    public static String getCurrentDate() {
        return timeStampToDate(System.currentTimeMillis(), YMDHM);
    }

    public static String timeStampToDate(long millis, String pattern) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Milliseconds of the date, or 0 when it does not match the pattern.
     */
    public static long dateToTimeStamp(String date, String pattern) {
        try {
            // parse needs a match only at the start: in "2020-01-01 x" the trailing text is
            // ignored.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Compares two "yyyy-MM-dd HH:mm" times: 3 when the first is earlier than the second, 2 when
     * they are equal, 1 when the first is later, 0 when either cannot be read.
     */
    public static int getTimeCompareSize(String first, String second) {
        // Precision is one minute, so two times within the same minute compare as equal (2).
        SimpleDateFormat format = new SimpleDateFormat(YMDHM, Locale.getDefault());
        try {
            Date d1 = format.parse(first);
            Date d2 = format.parse(second);
            if (d1.before(d2)) return 3;
            if (d1.equals(d2)) return 2;
            return 1;
        } catch (ParseException e) {
            return 0;
        }
    }
}
