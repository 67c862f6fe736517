/*
 * Reporter that prints to standard output instead of logcat. It appends a throwable's stack trace
 * to the message and splits text longer than 3500 characters into 3500-character chunks between
 * two marker lines. Each line of every chunk is printed with the tag as a prefix.
 */
package com.meituan.msc.dev.tools;

import android.util.Log;

import com.meituan.msc.modules.reporter.Reporter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class ConsoleReporter implements Reporter {
    // 打印长日志
    private static void logLong(String TAG, String info) {
        // Example: an 8000-character message prints as chunks 0 to 3500, 3500 to 7000 and 7000 to
        // 8000 between the marker lines, while a 3500-character message takes the else branch
        // unchanged.
        if (info != null && info.length() > 3500) {
            logLines(TAG, TAG + " --------------------------------------------------------------");
            for (int i = 0; i < info.length(); i += 3500) {
                if (i + 3500 < info.length()) {
                    logLines(TAG, info.substring(i, i + 3500));
                } else {
                    logLines(TAG, info.substring(i));
                }
            }
            logLines(TAG, TAG + " ==============================================================");
        } else {
            logLines(TAG, info);
        }
    }

    // 打印内部带换行符的日志
    public static void logLines(String TAG, String info) {
        BufferedReader reader = new BufferedReader(new StringReader(info));
        String line = null;
        while (true) {
            try {
                // readLine splits on \n, \r or \r\n and drops the terminator, so embedded newlines
                // each become their own prefixed output line.
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                System.out.println(TAG + ": " + line);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void log(String level, String tag,
                    String message, Throwable throwable) {
        if (throwable != null) {
            // The stack trace follows the message on a new line, so logLines prints each of its
            // frames as a separate line.
            message += "\n" + Log.getStackTraceString(throwable);
        }
        logLong(tag, message);
    }
}
