/*
 * Formats log lines as timestamp, level, thread and message, then passes them to Logan.w. writeRaw
 * passes unformatted text to Logan.w with the same numeric argument. Failures are printed to the
 * console rather than passed to the caller.
 */
package com.meituan.ssologin.util.log;

import com.dianping.networklog.Logan;

import java.text.SimpleDateFormat;

public class LoganWriter {

    /**
     * kk is the 1–24 hour-of-day field. SimpleDateFormat keeps mutable state, and LoggerImpl calls
     * writeLog under its class lock.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy:MM:dd kk:mm:ss:SSS");
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public void writeLog(String levelName, String threadName, String msg) {
        try {
            long timeFlag = System.currentTimeMillis();
            String time = timeFormat.format(timeFlag);

            StringBuffer content = new StringBuffer();
            content.append(time).append(' ').append(levelName).append(' ').append(threadName).append(' ').append(msg).append('\n');

            Logan.w(content.toString(), 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void writeRaw(String raws) {
        try {
            Logan.w(raws, 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
