package com.meituan.android.mrn.utils;

/**
 * Whether the container runs in debug mode, for code that cannot reach the debug package.
 */
public class DebugFlag {
    public static volatile boolean enabled;
}
