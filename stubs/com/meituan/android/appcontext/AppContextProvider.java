package com.meituan.android.appcontext;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Stand-in for the app-context library: a context wrapper over the running process's
 * Application, found through ActivityThread.currentApplication().
 */
public final class AppContextProvider extends ContextWrapper {
    private static volatile AppContextProvider instance;

    private AppContextProvider(Context base) {
        super(base);
    }

    public static AppContextProvider getInstance() {
        if (instance == null) {
            synchronized (AppContextProvider.class) {
                if (instance == null) {
                    instance = new AppContextProvider(currentApplication());
                }
            }
        }
        return instance;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application in this process", e);
        }
    }
}
