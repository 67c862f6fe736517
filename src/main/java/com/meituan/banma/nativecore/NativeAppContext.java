/*
 * Static facade through which the native core reads app values. init stores the Application and,
 * optionally, a NativeContextImpl. Every getter then delegates to that impl, passing the stored
 * application wherever a Context is needed. The user token is the one exception and comes from
 * NativeUserInfo. Getters called before init pass a null context.
 */
package com.meituan.banma.nativecore;

import android.app.Application;
import android.content.Context;

/**
 * The app as the native core sees it: the application set by init and the values its
 * NativeContextImpl supplies.
 */
public class NativeAppContext {
    private static Application application;
    /**
     * Starts as a default instance, so getters work even if init is never given an impl.
     */
    private static NativeContextImpl contextImpl = new NativeContextImpl();

    public static void init(Application app, NativeContextImpl impl) {
        application = app;
        // A null impl keeps the current one, so init(app, null) replaces only the application.
        if (impl != null) {
            contextImpl = impl;
        }
    }

    public static Context getContext() {
        return application;
    }

    public static String getAppVersion() {
        return contextImpl.getAppVersion(application);
    }

    /**
     * Version code of the app, which is the native core's version.
     */
    public static int getVersion() {
        return contextImpl.getVersionCode(application);
    }

    public static String getAppKey() {
        return contextImpl.getAppKey();
    }

    public static int getPlatformId() {
        return contextImpl.getPlatformId(application);
    }

    public static String getUuid() {
        return contextImpl.getUuid();
    }

    public static String getDeviceId() {
        return contextImpl.getDeviceId(application);
    }

    public static String getUnionId() {
        return contextImpl.getUnionId();
    }

    public static String getUserToken() {
        return NativeUserInfo.getUserToken();
    }

    public static String getDownloadDir() {
        return contextImpl.getDownloadDir(application);
    }

    public static boolean isDebug() {
        return contextImpl.isDebug(application);
    }

    public static boolean isTestPackage() {
        return contextImpl.isTestPackage(application);
    }

    public static boolean isMockEnabled() {
        return contextImpl.isMockEnabled();
    }
}
