/*
 * Lifecycle of one devtools session: start and stop it, report events and log lines, toggle it on
 * or off, and get an Interceptor2 for a context.
 */
package com.meituan.msc.modules.devtools;

import android.content.Context;

import com.sankuai.meituan.retrofit2.Interceptor2;

public interface DevToolsSession {
    void start();

    void report(String event, String tag, Object extra, String source);

    void log(String log);

    void setEnabled(boolean val);

    void stop();

    Interceptor2 createClient(Context context);
}
