/*
 * Null-tolerant text helpers: isEmpty and isEqual accept null, equalsAny checks each candidate
 * through isEqual, and parseLong answers a default instead of throwing.
 */
package com.sankuai.xm.base.util;

/**
 * Text helpers of the IM SDK: empty and equality checks and lenient number parsing.
 */
public class FileUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        // Covers both sides being null: isEqual(null, null) is true, while a single null side
        // gives false.
        if (a == b) {
            return true;
        }
        // Compares by content, so a StringBuilder holding "12" equals the String "12".
        return a != null && b != null && a.toString().equals(b.toString());
    }

    public static boolean equalsAny(CharSequence text, CharSequence... candidates) {
        if (candidates == null) {
            return false;
        }
        for (CharSequence candidate : candidates) {
            if (isEqual(text, candidate)) {
                return true;
            }
        }
        return false;
    }

    public static long parseLong(String text, long defaultValue) {
        if (isEmpty(text)) {
            return defaultValue;
        }
        try {
            // Surrounding blanks are trimmed, so " 42 " gives 42, while "4x" gives the default.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
