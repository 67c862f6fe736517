package com.sankuai.xm.base.util;

/**
 * String checks of the IM SDK.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
