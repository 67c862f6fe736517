package com.meituan.android.init;

import android.content.Context;

/**
 * Stand-in for the host library initializer that image components call before loading: it keeps
 * the application context the loaders work with.
 */
public final class ContextInitializer {

    private static volatile Context sContext;

    private ContextInitializer() {
    }

    public static void initialize(Context context) {
        if (context != null && sContext == null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
