package com.dianping.video.log;

import android.text.TextUtils;

/**
 * Single shared facade. It drops empty messages and creates a DefaultLogger as its delegate on
 * first use.
 */
public class LogManager implements Logger {
    private static LogManager instance;
    private Logger delegate;

    private LogManager() {
    }

    /**
     * The instance is created lazily under the class lock on the first call.
     */
    public static LogManager getInstance() {
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void logDebug(Class cls, String str) {
        // A null or empty message returns before the delegate is touched or created.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (delegate == null) {
            delegate = new DefaultLogger();
        }
        delegate.logDebug(cls, str);
    }

    @Override
    public void logDebugDetail(Class cls, String str, String str2) {
        // Only the detail is checked, so an empty message with a non-empty detail is still logged.
        if (TextUtils.isEmpty(str2)) {
            return;
        }
        if (delegate == null) {
            delegate = new DefaultLogger();
        }
        delegate.logDebugDetail(cls, str, str2);
    }

    @Override
    public void logInfo(Class cls, String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (delegate == null) {
            delegate = new DefaultLogger();
        }
        delegate.logInfo(cls, str);
    }

    @Override
    public void logInfoDetail(Class cls, String str, String str2) {
        if (TextUtils.isEmpty(str2)) {
            return;
        }
        if (delegate == null) {
            delegate = new DefaultLogger();
        }
        delegate.logInfoDetail(cls, str, str2);
    }

    @Override
    public void logPrint(String str, String str2) {
        if (TextUtils.isEmpty(str2)) {
            return;
        }
        if (delegate == null) {
            delegate = new DefaultLogger();
        }
        delegate.logPrint(str, str2);
    }
}
