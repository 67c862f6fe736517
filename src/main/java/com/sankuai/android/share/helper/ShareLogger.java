package com.sankuai.android.share.helper;

import com.dianping.networklog.Logan;

public class ShareLogger {
    /**
     * Any Throwable from Logan is swallowed, so a log call never throws to the caller.
     */
    public static void log(String str) {
        try {
            Logan.w("share-logan-tag--" + str, 3);
        } catch (Throwable unused) {
        }
    }
}
