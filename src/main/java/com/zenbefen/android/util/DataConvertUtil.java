/*
 * Parses date strings into epoch milliseconds and renders a past time as a short relative label or
 * a formatted date, using Locale.CHINA for both.
 */
package com.zenbefen.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataConvertUtil {

    public static long stringToTimestamp(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (Exception e) {
            // A null or unparsable time, or an invalid pattern, is caught here and returns 0.
            return 0;
        }
    }

    public static String getRefrshTime(long time, String pattern) {
        // Whole minutes elapsed, truncated by integer division. For example, 90 minutes gives 90 /
        // 60 = 1 and the hour label. A time in the future gives a negative count and the "just
        // now" label, and 1440 minutes or more falls through to the pattern.
        long min = (System.currentTimeMillis() - time) / 60000;
        if (min < 1) return "刚刚";
        if (min < 60) return min + "分钟前";
        if (min < 24 * 60) return min / 60 + "小时前";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
