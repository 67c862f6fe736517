/*
 * Static holder for the application and the app info object, read without locking. The fields are
 * volatile, so a value set on one thread is seen on the others.
 */
package com.sankuai.meituan.kernel.net.env;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.sankuai.meituan.kernel.net.a_2;

/**
 * What the kernel clients need from the app, set once at start.
 */
public final class NetEnvironment {
    private static volatile Application application;
    private static volatile a_2 appInfo;

    private NetEnvironment() {
    }

    /**
     * init replaces both values; setApplication, which the factory's init calls, replaces only the
     * application.
     */
    public static void init(Application app, a_2 info) {
        application = app;
        appInfo = info;
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static a_2 getAppInfo() {
        return appInfo;
    }

    public static boolean isDebug() {
        // The field is read once into a local so the null check and the use see the same value.
        Application app = application;
        // Debug means the installed app is flagged debuggable; the result is false until an
        // application is set.
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
