/*
 * Reporter that forwards messages to android.util.Log, choosing the call from a one-letter level.
 */
package com.meituan.msc.dev.tools;

import android.util.Log;

import com.meituan.msc.modules.reporter.Reporter;

public class LogcatReporter implements Reporter {
    @Override
    public void log(String level, String tag,
                    String message, Throwable throwable) {
        switch (level) {
            case "V":
                Log.v(tag, message);
                break;
            case "D":
                Log.d(tag, message);
                break;
            case "I":
                Log.i(tag, message);
                break;
            case "W":
                Log.w(tag, message, throwable);
                break;
            case "E":
                Log.e(tag, message, throwable);
                break;
            default:
                break;
        }
    }
}
