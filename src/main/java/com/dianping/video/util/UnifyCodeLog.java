/*
 * Static logging front end kept by @Keep that drops null or empty detail. e goes to LogManager's
 * debug-detail log and i to its info-detail log, both tagged with this class.
 */
package com.dianping.video.util;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.dianping.video.log.LogManager;

@Keep
public class UnifyCodeLog {

    public static void e(String tag, String detail) {
        if (TextUtils.isEmpty(detail)) {
            return;
        }
        LogManager.getInstance().logDebugDetail(UnifyCodeLog.class, tag, detail);
    }

    public static void i(String tag, String detail) {
        if (TextUtils.isEmpty(detail)) {
            return;
        }
        LogManager.getInstance().logInfoDetail(UnifyCodeLog.class, tag, detail);
    }

}
