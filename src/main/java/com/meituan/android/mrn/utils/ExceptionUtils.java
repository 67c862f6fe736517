/*
 * Writes a throwable to the Android error log. The tag is "MRN" when none is given, and the
 * message is empty for a null throwable.
 */
package com.meituan.android.mrn.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * Logs exceptions the container recovers from.
 */
public class ExceptionUtils {

    public static void logException(String tag, Throwable e) {
        Log.e(TextUtils.isEmpty(tag) ? "MRN" : tag, e == null ? "" : e.getMessage(), e);
    }
}
