/*
 * Wraps the clocks the monitors read (wall, network-synchronized, elapsed since boot, process
 * start) and formats wall times as strings. Each formatter is built anew on every call, so threads
 * never share SimpleDateFormat state.
 */
package com.meituan.metrics.util;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import com.meituan.android.time.SntpClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Clocks and time formats of the monitors.
 */
public final class TimeUtil {

    /**
     * Private, since the class holds only static helpers.
     */
    private TimeUtil() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * The network-synchronized time.
     */
    public static long currentTimeMillisSNTP() {
        return SntpClock.currentTimeMillis();
    }

    public static long elapsedTimeMillis() {
        // Counts from boot, including deep sleep, and ignores wall-clock changes, so the
        // difference of two readings is a true interval.
        return SystemClock.elapsedRealtime();
    }

    /**
     * When the process started, on the elapsed-time clock; 0 where the system does not tell.
     */
    public static long processStartElapsedTimeMillis() {
        // Process.getStartElapsedRealtime exists only from API 24, so older devices get 0, which
        // callers must read as unknown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Process.getStartElapsedRealtime();
        }
        return 0;
    }

    /**
     * Today's date as "yyyyMMdd".
     */
    public static String currentSysDate() {
        // Locale.US keeps the digits ASCII whatever the device locale; the time zone is the device
        // default.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    public static String formatTimeStamp(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(millis));
    }

    /**
     * Local midnight of today.
     */
    public static long getDayStartMillis() {
        // Starts from now in the default zone and zeroes the time fields, so 15:42:10.123 becomes
        // 00:00:00.000 of the same day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
