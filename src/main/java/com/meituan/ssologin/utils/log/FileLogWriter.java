/*
 * Formats one log line as timestamp, level, tag and message, ending in a newline, and hands it to
 * the logging library with type 20. Exceptions are printed, not thrown.
 */
package com.meituan.ssologin.utils.log;

import java.text.SimpleDateFormat;

/**
 * 落日志
 */
public class FileLogWriter {

    /**
     * This formatter is shared by all calls; calls coming from AsyncLogger run under its class
     * lock, one at a time. kk prints hours from 1 to 24.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy:MM:dd kk:mm:ss:SSS");
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public void writeLine(final String level, final String tag, final String logMessage) {
        try {
            long time = System.currentTimeMillis();
            String timeStr = timeFormat.format(time);

            StringBuffer sb = new StringBuffer(timeStr)
                    .append(' ').append(level)
                    .append(' ').append(tag)
                    .append(' ').append(logMessage).append('\n');
            com.dianping.networklog.Logan.w(sb.toString(), 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
