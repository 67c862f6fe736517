/*
 * Keeps process-wide storage state in static fields: the application context, the current user
 * key, and the hooks copied from CleanOptions. init resolves the context, applies the options with
 * defaults forced, and passes the context to PathResolver. It counts as done only if
 * MMKV.prepareDir() succeeds. Each report method forwards to its hook and does nothing while that
 * hook is null.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class CIPSCore {

    static volatile boolean initialized = false;
    static volatile EnvironmentOption defaultConfigStore;
    static volatile PathFilter eventReporter;
    static volatile SizeLimiter cleanListener;
    static volatile Scheduler metricsReporter;
    private static final Object LOCK = new Object();

    static volatile Context appContext;

    private static String userKey;
    public static boolean debug;

    private static boolean reportEnabled = false;
    static boolean logEnabled = true;

    /**
     * Returns early when the key is unchanged, and TextUtils.equals treats two nulls as equal. So
     * CenterRegistry is cleared only on a real switch, and the clear and the assignment happen
     * together under LOCK.
     */
    static void setUserKey(String val) {
        synchronized (LOCK) {
            if (TextUtils.equals(val, userKey)) {
                return;
            }
            CenterRegistry.clear();
            userKey = val;
        }

    }

    static String getUserKey() {
        synchronized (LOCK) {
            if (TextUtils.isEmpty(userKey)) {
                return "user";
            }
            return userKey;
        }
    }

    /**
     * With a null config, override=true applies a default-built CleanOptions and override=false
     * changes nothing. defaultConfigStore is set only while still null, so the first policy
     * applied (or DefaultEnvironmentOption) stays for the process.
     */
    static void applyConfig(CleanOptions config, boolean override) {
        if (config == null) {
            if (override) {
                config = new CleanOptions.Builder().build();
            } else {
                return;
            }
        }

        synchronized (CIPSCore.class) {
            debug = config.enabled;
            eventReporter = config.filter;
            cleanListener = config.limiter;
            metricsReporter = config.scheduler;
            if (defaultConfigStore == null) {
                defaultConfigStore = config.policy == null ? new DefaultEnvironmentOption() : config.policy;
            }
        }
    }

    /**
     * Double-checked on the volatile flag. context may be null only if appContext is already set;
     * otherwise StorageException(1) is thrown. A thrown error, or prepareDir returning false,
     * leaves initialized false so a later call retries, while appContext stays set.
     */
    static void init(Context context, CleanOptions config) {
        if (initialized) {
            return;
        }
        if (context == null && appContext == null) {
            throw new StorageException((short) 1);
        }
        synchronized (CIPSCore.class) {
            if (initialized) {
                return;
            }
            try {
                if (appContext == null) {
                    Context application = context.getApplicationContext();
                    appContext = application == null ? context : application;
                }
                applyConfig(config, true);
                PathResolver.setContext(appContext);
                initialized = MMKV.prepareDir();
            } catch (Throwable ignored) {
                initialized = false;
            }
        }
    }

    static void reportEvent(String eventCategory, String eventAction, String eventName, long size) {
        // Event reports need both setReportEnabled(true) and a hook; reportEnabled starts false.
        if (reportEnabled && eventReporter != null) {
            eventReporter.report(eventCategory, eventAction, eventName, size);
        }
    }

    static void reportEventByPath(String eventCategory, String eventAction, String eventName, long size) {
        if (TextUtils.isEmpty(eventAction)) {
            reportEvent(eventCategory, eventAction, eventName, size);
            return;
        }
        // Example: "a/b/c.txt" splits into three parts and reports action "b"; a path without a
        // slash has one part and is dropped without any report.
        String [] split = eventAction.split("/");
        if (split.length < 2) {
            return;
        }
        // 以路径的倒数第二级作为 action 上报
        reportEvent(eventCategory, split[split.length-2], eventName, size);
    }

    static void reportKey(String key) {
        if (reportEnabled && cleanListener != null) {
            cleanListener.onClean(key);
        }
    }

    static void setReportEnabled(boolean val) {
        reportEnabled = val;
    }

    /**
     * Unlike reportEvent and reportKey, metrics and errors are not gated by reportEnabled.
     */
    static void reportMetrics(String key, long value, Map<String, Object> tags) {
        if (metricsReporter != null) {
            metricsReporter.report(key, value, tags);
        }
    }

    static void reportError(String method, Throwable e) {
        if (metricsReporter != null) {
            metricsReporter.reportThrowable(method, e);
        }
    }
}
