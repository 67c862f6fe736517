/*
 * Formats epoch milliseconds as text in the fixed GMT+08:00 zone. It keeps one SimpleDateFormat
 * per thread because that class must not be shared across threads. Each call overwrites the
 * pattern, so the initial "yyyy-MM-dd HH:mm" pattern never reaches the output.
 */
package com.meituan.banma.starfire.library.utils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class DateFormatHelper {

    private static final TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");

    private static final ThreadLocal<SimpleDateFormat> formatHolder = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
    };

    public static String format(long timeMillis, String pattern) {
        final SimpleDateFormat format = formatHolder.get();
        // applyPattern changes the thread's single shared instance, so the pattern has to be set
        // on every call rather than assumed from an earlier one.
        format.applyPattern(pattern);

        // 确保使用东八区时区
        if (!format.getTimeZone().equals(timeZone)) {
            format.setTimeZone(timeZone);
        }
        return format.format(timeMillis);
    }
}
