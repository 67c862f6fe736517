/*
 * Holds the Application given to init for static lookup; get returns null until init runs.
 */
package com.meituan.banma.jarvis.util;

import android.app.Application;

/**
 * The application Jarvis was started with.
 */
public class AppContext {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application get() {
        return application;
    }
}
