/*
 * Holds the process-wide application context set by init and a debug flag. Both are volatile, so a
 * value set on one thread is seen by others, and each pair of getters returns the same field.
 */
package com.meituan.msi;

import android.content.Context;

/**
 * The process-wide state of MSI: the application context given at start and the debug switch.
 */
public final class MsiContext {

    private static volatile Context sContext;
    private static volatile boolean sDebug;

    private MsiContext() {
    }

    public static void init(Context context) {
        // Falls back to the given context when it reports no application context.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static boolean isDebugEnabled() {
        return sDebug;
    }

    public static void setDebugEnabled(boolean debug) {
        sDebug = debug;
    }
}
