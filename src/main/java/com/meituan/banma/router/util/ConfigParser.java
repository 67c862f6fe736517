package com.meituan.banma.router.util;

import android.text.TextUtils;

/**
 * Numbers carried as text in route protocols and scan settings.
 */
public class ConfigParser {

    /**
     * Empty text gives 0; text that is not a number throws NumberFormatException.
     */
    public static int parseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        return Integer.parseInt(value.trim());
    }

    /**
     * The pageType of a protocol; a missing or malformed one gives 0, which routes to the logic
     * handler.
     */
    public static int parsePageType(String value) {
        try {
            return parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
