package com.meituan.android.mrn.monitor;

import android.util.Log;

import com.dianping.networklog.Logan;
import com.meituan.android.mrn.engine.MRNHornConfig;
import com.meituan.android.mrn.utils.LogUtils;

/**
 * The container's log: each line goes to the Android log, and to Logan while the Horn config
 * "mrn_fakeapp" turns the logger on.
 */
public class MRNLogger {
    static final int LOGAN_TYPE = 3;

    public static void log(String tag, String msg) {
        LogUtils.log(tag, msg);
        if (MRNHornConfig.getUseLogger()) {
            Logan.w(tag + ": " + msg, LOGAN_TYPE);
        }
    }

    public static void logError(String tag, Throwable error) {
        String msg = Log.getStackTraceString(error);
        LogUtils.log(tag, msg);
        if (MRNHornConfig.getUseLogger()) {
            Logan.w(tag + ": " + msg, LOGAN_TYPE);
        }
    }
}
