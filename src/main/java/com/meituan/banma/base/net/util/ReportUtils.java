/*
 * Static reporting hooks for timing, codes and events; each method returns without producing
 * output.
 */
package com.meituan.banma.base.net.util;

public class ReportUtils {
    public static void reportTiming(long timeMs, long limitMs, String label) {
        // Integer division truncates, so 1999 ms becomes 1.
        long time = timeMs / 1000;
    }

    public static void reportCode(int code) {
    }

    public static void reportEvent(String group, String event, long value) {
    }
}
