/*
 * Thin wrapper that sends debug and error text to the Android log under the given tag.
 */
package com.meituan.banma.monitor;

import android.util.Log;

/**
 * 日志输出类
 *
 */
public class MonitorLog {

    public void debug(String tag, String content) {
        Log.d(tag, content);
    }

    public void error(String tag, String content) {
        Log.e(tag, content);
    }
}
