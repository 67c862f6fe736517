package com.meituan.android.yoda.report.log;

import android.util.Log;

/**
 * Log of the verification SDK; upload marks lines meant for the uploaded log as well.
 */
public class YodaLogger {

    public static void log(String tag, String msg, boolean upload) {
        Log.i("Yoda-" + tag, (upload ? "[upload] " : "") + msg);
    }
}
