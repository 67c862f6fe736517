package com.meituan.android.yoda.report.stat;

import com.google.gson.JsonObject;
import com.meituan.android.yoda.report.log.YodaLogger;

/**
 * Statistics of the verification pages: key, code, value and extra data of one event.
 */
public class PageConfig {

    public static void report(String key, int code, int value, JsonObject extra) {
        YodaLogger.log("PageConfig", key + " code=" + code + " value=" + value + " " + extra, false);
    }
}
