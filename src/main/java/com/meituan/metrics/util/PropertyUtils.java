/*
 * Reads an Android system property through reflection on each call, and hands back the caller's
 * default when the lookup or the call fails.
 */
package com.meituan.metrics.util;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties, reached by reflection).
 */
public class PropertyUtils {

    public static String get(String key, String defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Throwable e) {
            // Any failure, such as the class missing off-device, yields the default.
            return defaultValue;
        }
    }
}
