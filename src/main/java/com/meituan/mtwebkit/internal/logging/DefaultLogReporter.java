/*
 * Sends events, structured logs and file logs on to the logging libraries, and reports errors to
 * the crash reporter with the current page name.
 */
package com.meituan.mtwebkit.internal.logging;

import com.dianping.networklog.Logan;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;
import com.meituan.metrics.lifecycle.ActivityLifecycleMonitor;

import java.util.Map;

/**
 * Default logging and reporter methods.
 */

public class DefaultLogReporter implements LogReporter {

    @Override
    public void reportEvent(String category, Map<String, Object> properties) {
        // The category goes through as the event tag and the property map as its extra fields.
        Babel.logRT(category, null, properties);
    }

    @Override
    public void writeLog(String tag, int priority, String[] messages) {
        Logan.w(tag, priority, messages);
    }

    @Override
    public void reportLog(Log log) {
        Babel.logRT(log);
    }

    @Override
    public void reportError(Throwable status) {
        try {
            // Any throwable raised while reporting is swallowed, so reportError never passes a
            // failure back to the caller.
            com.meituan.crash.CrashReporter.report(status, 1, ActivityLifecycleMonitor.pageName, false);
        } catch (Throwable e) {
            // 忽略上报过程中的异常
        }
    }

}
