package com.tordefen.lib_common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time display helpers.
 */
public class TimeUtil {

    /**
     * A time in milliseconds since the epoch, in the given SimpleDateFormat pattern.
     */
    public static String format(long timeMillis, String pattern) {
        // SimpleDateFormat holds state while formatting, so one shared instance can't serve
        // several threads at once. A new one per call avoids that.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * How long ago, from a count of minutes: 刚刚, N分钟前, N小时前, N天前, N个月前, N年前.
     */
    public static String timeAgoFormat(long minutes) {
        // Zero and negative counts both give 刚刚.
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        // Every unit truncates: 119 minutes gives 1小时前, 59 days gives 1个月前, and 364 days gives
        // 12个月前. Months are 30-day blocks and years 365-day blocks.
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + "小时前";
        }
        long days = hours / 24;
        if (days < 30) {
            return days + "天前";
        }
        if (days < 365) {
            return (days / 30) + "个月前";
        }
        return (days / 365) + "年前";
    }
}
