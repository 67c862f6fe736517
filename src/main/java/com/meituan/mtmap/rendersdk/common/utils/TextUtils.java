/*
 * True for null or zero-length text; whitespace-only text is not empty.
 */
package com.meituan.mtmap.rendersdk.common.utils;

public class TextUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
