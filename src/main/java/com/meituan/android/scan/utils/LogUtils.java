/*
 * Writes warning strings to Logan with a fixed level argument, and swallows any Throwable so
 * logging never fails the caller.
 */
package com.meituan.android.scan.utils;

import com.dianping.networklog.Logan;

public class LogUtils {

    // 使用固定前缀写入Logan
    public static void logWarn(String log) {
        try {
            Logan.w("scan-logan-tag" + "--" + log, 3);
        } catch (Throwable e) {

        }
    }

    // 使用自定义前缀写入Logan
    public static void logWarnPair(String left, String right) {
        try {
            Logan.w(left + "--" + right, 3);
        } catch (Throwable e) {

        }
    }
}
