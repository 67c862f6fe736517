/*
 * Parses loose numeric params once strip has removed spaces and a trailing "px".
 */
package com.meituan.msi.util;

import android.text.TextUtils;

/**
 * Numbers as API params give them (strings such as "16", "6.5" or "16px"), with a fallback for
 * an empty or unreadable value.
 */
public class NumberUtil {

    public static float parseFloat(String value, float defaultValue) {
        String number = strip(value);
        if (number == null) {
            return defaultValue;
        }
        try {
            // Float.parseFloat also accepts forms such as "6.5f" or "NaN".
            return Float.parseFloat(number);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Integers that fail to parse are read as floats and truncated toward zero: "6.5" gives 6,
     * "-6.5" gives -6, and "1e10" saturates to Integer.MAX_VALUE.
     */
    public static int parseInt(String value, int defaultValue) {
        String number = strip(value);
        if (number == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            try {
                return (int) Float.parseFloat(number);
            } catch (NumberFormatException ignored) {
                return defaultValue;
            }
        }
    }

    private static String strip(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String number = value.trim();
        if (number.endsWith("px")) {
            number = number.substring(0, number.length() - 2).trim();
        }
        // "px" alone strips to nothing and so yields the caller's default.
        return number.isEmpty() ? null : number;
    }
}
