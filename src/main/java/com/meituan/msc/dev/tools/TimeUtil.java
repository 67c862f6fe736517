/*
 * Time helpers for the dev tools. They format millisecond times as hour:minute:second.millis
 * strings, record the process start as wall-clock milliseconds, and test whether a string or
 * number looks like a millisecond timestamp.
 */
package com.meituan.msc.dev.tools;

import android.os.Build;

import com.meituan.msc.common.utils.ClockUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * The pattern uses a 24-hour clock and the default locale and time zone.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    private static long startTime;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Process.getStartElapsedRealtime exists from API 24 and is converted to wall-clock
            // time here. On older versions startTime stays 0, which means the start time is
            // unknown.
            startTime = ClockUtil.elapsedRealtimeToCurrentTime(android.os.Process.getStartElapsedRealtime());
        } else {
            startTime = 0;
        }
    }


    public static String formatTime(long time) {
        return timeFormat.format(new Date(time));
    }

    public static long getStartTime() {
        return startTime;
    }

    /**
     * 检查字符串是否只包含数字字符
     */
    private static boolean isDigits(String str) {
        // Character.isDigit also accepts non-ASCII Unicode digits, not only 0 to 9. An empty
        // string returns true.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断传入字符串是否为13位时间戳
     */
    public static boolean isMillisTimestamp(String timestampStr13) {
        // Example: "1234567890123" passes; a 12-character string, a leading minus sign or any
        // letter fails.
        return timestampStr13 != null &&
                timestampStr13.length() == 13 &&
                isDigits(timestampStr13);
    }

    /**
     * 判断传入的毫秒时间戳是否晚于固定阈值
     */
    public static boolean isRecentMillis(long millis) {
        long threshold = 1669735234507L;
        // The comparison is strict, so a value equal to the threshold is not recent.
        return millis > threshold;
    }

}
