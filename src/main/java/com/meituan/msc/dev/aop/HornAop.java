/*
 * Routes Horn config reads and registrations through HornMockManager so that mocked values can
 * take the place of real ones. Cached reads are merged with the mock config. Register calls pass a
 * wrapped callback. Each ConfigStore that gets created is recorded as a target under its app name.
 */
package com.meituan.msc.dev.aop;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.msc.dev.devtools.horn.HornMockManager;
import com.meituan.msc.lib.interfaces.ConfigStore;

import java.util.Map;

/**
 * Calling methods of HornMockManager
 */
public class HornAop {
    public static String hookHornAccessCache(String appName) {
        String result = Horn.accessCache(appName);
        // The real cached value is fetched first, so the mock manager always merges onto the
        // unmocked config.
        return HornMockManager.getInstance().mergeMockConfig(appName, result);
    }

    public static void hookHornRegister(String appName, HornCallback callback) {
        Horn.register(appName, HornMockManager.getInstance().wrapCallback(appName, callback));
    }

    public static void hookHornRegisterWithParams(String appName, HornCallback callback, Map<String, Object> params) {
        Horn.register(appName, HornMockManager.getInstance().wrapCallback(appName, callback), params);
    }

    public static ConfigStore hookHornInterfaceRegister(ConfigStore result, String appName, Class configInterface, boolean uniqueProcessName) {
        // The store is only recorded here and is returned unchanged.
        HornMockManager.getInstance().registerTarget(appName, result);
        return result;
    }
}
