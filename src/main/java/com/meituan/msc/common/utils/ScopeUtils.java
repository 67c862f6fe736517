/*
 * Membership tests where a "__ALL__" entry acts as a wildcard. The collection variant copies into
 * an array and reuses the array check.
 */
package com.meituan.msc.common.utils;

import android.text.TextUtils;

import java.util.Collection;

public class ScopeUtils {

    public static boolean containsOrAll(String[] arr, String text) {
        // Empty text never matches, not even the wildcard.
        if (arr == null || arr.length == 0 || TextUtils.isEmpty(text)) {
            return false;
        }
        for (String item : arr) {
            // Example: ["a", "__ALL__"] with "b" matches at the second element.
            if ("__ALL__".equals(item)) {
                return true;
            } else if (TextUtils.equals(item, text)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsOrAllInCollection(Collection<String> arr, String text) {
        // The collection must be non-null because toArray is called on it directly.
        return containsOrAll(arr.toArray(new String[0]), text);
    }
}
