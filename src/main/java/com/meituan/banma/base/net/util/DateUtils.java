/*
 * Formats epoch milliseconds in GMT+08:00 with a pattern given by the caller, using one
 * SimpleDateFormat per thread.
 */
package com.meituan.banma.base.net.util;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class DateUtils {
    public static final TimeZone TIME_ZONE_GMT8 = TimeZone.getTimeZone("GMT+08:00");
    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so each thread gets its own
     * instance. The initial pattern is replaced on every formatTime call.
     */
    private static final ThreadLocal<SimpleDateFormat> formatHolder =
            new ThreadLocal<SimpleDateFormat>() {
                @Override
                protected SimpleDateFormat initialValue() {
                    return createFormat();
                }

                protected SimpleDateFormat createFormat() {
                    return new SimpleDateFormat("yyyy-MM-dd HH:mm");
                }
            };

    /**
     * 根据格式format转String
     */
    public static String formatTime(long timestamp, String format) {
        SimpleDateFormat formatter = formatHolder.get();
        //noinspection ConstantConditions
        formatter.applyPattern(format);
        // The zone stays on the per-thread formatter, so only a thread's first call sets it. For
        // example, timestamp 0 with yyyy-MM-dd HH:mm gives 1970-01-01 08:00.
        if (!formatter.getTimeZone().equals(TIME_ZONE_GMT8)) {
            formatter.setTimeZone(TIME_ZONE_GMT8);
        }
        return formatter.format(timestamp);
    }
}
