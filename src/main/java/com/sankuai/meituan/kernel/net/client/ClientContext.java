/*
 * Singleton that builds the user agent from the application and app info held by NetEnvironment,
 * reading them again on each call.
 */
package com.sankuai.meituan.kernel.net.client;

import android.app.Application;
import android.os.Build;

import com.sankuai.meituan.kernel.net.a_2;
import com.sankuai.meituan.kernel.net.env.NetEnvironment;

/**
 * The client side of a request: the user agent the kernel clients send.
 */
public final class ClientContext {
    private static final ClientContext INSTANCE = new ClientContext();

    private ClientContext() {
    }

    public static ClientContext get() {
        return INSTANCE;
    }

    public String userAgent() {
        Application app = NetEnvironment.getApplication();
        a_2 info = NetEnvironment.getAppInfo();
        String name = app == null ? "app" : app.getPackageName();
        String version = info == null || info.f() == null ? "" : info.f();
        // For example, package x.y with version 1.2 on Android 10 gives "x.y/1.2 (Android 10)".
        // Before init the name is "app" and the version is empty.
        return name + "/" + version + " (Android " + Build.VERSION.RELEASE + ")";
    }
}
