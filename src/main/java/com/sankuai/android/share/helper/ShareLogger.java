/*
 * Writes prefixed warnings to Logan at level 3 and swallows any Throwable, so logging never fails
 * its callers.
 */
package com.sankuai.android.share.helper;

import com.dianping.networklog.Logan;

public class ShareLogger {
    public static void log(String message) {
        try {
            Logan.w("share-logan-tag--" + message, 3);
        } catch (Throwable unused) {
        }
    }
}
