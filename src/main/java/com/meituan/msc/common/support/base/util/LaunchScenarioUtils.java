package com.meituan.msc.common.support.base.util;

import java.util.Arrays;

/**
 * Null-safe equality and hashing for the values a launch scenario is compared by.
 */
public class LaunchScenarioUtils {

    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int hash(Object[] values) {
        return Arrays.hashCode(values);
    }
}
