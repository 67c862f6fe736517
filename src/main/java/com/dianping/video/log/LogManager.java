/*
 * Logger singleton that drops empty messages and forwards the rest to a delegate, creating a
 * DefaultLogger on first use. Every method follows the same steps: an empty check, then lazy
 * delegate creation, then forwarding.
 */
package com.dianping.video.log;

import android.text.TextUtils;

public class LogManager implements Logger {
    private static LogManager instance;
    private Logger delegate;

    private LogManager() {
    }

    /**
     * Double-checked locking takes the lock only while instance is still null. The second check
     * stops two threads from creating separate instances.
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
    public void logDebug(Class cls, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Created on the first non-empty message in whichever method runs first; this path takes
        // no lock.
        if (delegate == null) {
            delegate = new DefaultLogger();
        }
        delegate.logDebug(cls, msg);
    }

    @Override
    public void logDebugDetail(Class cls, String msg, String detail) {
        // The detail variants test detail, not msg, so a call with an empty detail is dropped even
        // when msg has text.
        if (TextUtils.isEmpty(detail)) {
            return;
        }
        if (delegate == null) {
            delegate = new DefaultLogger();
        }
        delegate.logDebugDetail(cls, msg, detail);
    }

    @Override
    public void logInfo(Class cls, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (delegate == null) {
            delegate = new DefaultLogger();
        }
        delegate.logInfo(cls, msg);
    }

    @Override
    public void logInfoDetail(Class cls, String msg, String detail) {
        if (TextUtils.isEmpty(detail)) {
            return;
        }
        if (delegate == null) {
            delegate = new DefaultLogger();
        }
        delegate.logInfoDetail(cls, msg, detail);
    }

    @Override
    public void logPrint(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (delegate == null) {
            delegate = new DefaultLogger();
        }
        delegate.logPrint(tag, msg);
    }
}
