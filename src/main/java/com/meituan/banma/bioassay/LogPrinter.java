/*
 * Writes info, debug and error lines to Android's Log at the matching priority; an instance can be
 * passed to BioassayManager.setLogger.
 */
package com.meituan.banma.bioassay;

import android.util.Log;

/**
 * 日志打印工具类
 *
 *
 */

public class LogPrinter {

    public void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
