/*
 * Formats and parses times with SimpleDateFormat in the Chinese locale, and names weekdays in
 * Chinese.
 */
package com.evterel.component.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Formats and parses times given in milliseconds.
 */
public class TimeUtil {

    public static String getTime(String pattern, long millis) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(millis);
    }

    /**
     * The time in milliseconds, or 0 when text does not match pattern.
     */
    public static long parseTime(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            // Text that does not parse yields 0, so callers cannot tell it apart from the epoch.
            return 0;
        }
    }

    public static String getWeekDayXingqi(Calendar calendar) {
        String[] days = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the array
        // from Sunday.
        return days[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String YearMonHm(long millis) {
        return getTime("yyyy-MM-dd HH:mm", millis);
    }
}
