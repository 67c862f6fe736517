/*
 * Wraps android.util.Log so monitor code logs debug and error messages through an instance rather
 * than calling Log directly.
 */
package com.meituan.banma.monitor;

import android.util.Log;

public class MonitorLogger {
    public  void  debug(String tag, String info) {
        Log.d(tag, info);
    }
    public  void  error(String tag, String info) {
        Log.e(tag, info);
    }
}
