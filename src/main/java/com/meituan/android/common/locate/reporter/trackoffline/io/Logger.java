package com.meituan.android.common.locate.reporter.trackoffline.io;

import com.meituan.android.common.locate.util.LogUtils;

/**
 * The store's log lines, in the SDK's log.
 */
class Logger {

    static void log(String msg) {
        LogUtils.d(msg);
    }

    static void log(Throwable throwable) {
        LogUtils.log(throwable);
    }
}
