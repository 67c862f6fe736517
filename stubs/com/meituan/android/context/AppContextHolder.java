package com.meituan.android.context;

import android.app.Application;

/**
 * Replacement for the app-context holder library (outside library): the running process's
 * Application, found through the framework's current-application hook.
 */
public class AppContextHolder {

    private static volatile Application application;

    public static Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Throwable ignored) {
            }
        }
        return application;
    }
}
