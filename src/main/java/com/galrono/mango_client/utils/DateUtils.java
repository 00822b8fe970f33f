/*
 * Converts between timestamp strings and formatted local-time text using SimpleDateFormat in the
 * China locale. Each call builds its own formatter, so no formatter is shared between threads. The
 * parse and format methods turn bad input into an empty string or 0 instead of throwing.
 */
package com.galrono.mango_client.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 功能：时间格式化，使用本地时区。
 */
public class DateUtils {

    /**
     * 秒级时间戳 -> 文本
     *
     * Gives "" for an empty or invalid timestamp.
     */
    public static String formatSecondsTimestamp(String seconds, String pattern) {
        try {
            // Seconds are multiplied by 1000 to reach the milliseconds Date expects, e.g. "90"
            // becomes 90000. A null, blank or non-numeric text, or an invalid pattern, ends in the
            // catch.
            return format(Long.parseLong(seconds.trim()) * 1000L, pattern);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * 毫秒级时间戳 -> 文本
     *
     * Gives "" for an empty or invalid timestamp.
     */
    public static String formatMillisTimestamp(String millis, String pattern) {
        try {
            return format(Long.parseLong(millis.trim()), pattern);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * 文本 -> 秒级时间戳
     *
     * Gives 0 when the text does not match the pattern.
     */
    public static long parseTimestamp(String text, String pattern) {
        try {
            // Dividing by 1000 drops any fraction of a second, and a null text fails here too and
            // gives 0.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime() / 1000L;
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * 秒级时间戳 -> 星期几
     *
     * Gives e.g. "星期三", or "" for an invalid timestamp.
     */
    public static String getWeekdayName(String seconds) {
        return formatSecondsTimestamp(seconds, "EEEE");
    }

    /**
     * 今天是几号
     */
    public static String getCurrentDay() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 当前月份, 1-12
     */
    public static String getCurrentMonth() {
        // Calendar.MONTH counts from 0, so January's 0 becomes "1".
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
