/*
 * Rate-limits the reports of one exception tag with a fixed time window. Each report first calls
 * acquire, which starts a new window once interval ms have passed and lets at most maxCount
 * reports through per window. A report that passes is sent to Babel as a Log with the stack trace
 * as details and the tags as optional fields.
 */
package com.meituan.android.common.kitefly;

import android.os.SystemClock;

import com.meituan.android.common.babel.Babel;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Reports a caught exception of one tag to Babel, at most maxCount times within each interval
 * (milliseconds); the reports over the limit in an interval are dropped.
 */
public class CatchException {
    private final String tag;
    private final int maxCount;
    private final long interval;
    /**
     * -1 means no window has started, so the first acquire always opens one.
     */
    private long windowStart = -1;
    private int count;

    public CatchException(String tag, int maxCount, long interval) {
        this.tag = tag;
        this.maxCount = maxCount;
        this.interval = interval;
    }

    public void reportException(Throwable e) {
        reportException(e, null);
    }

    public void reportException(Map<String, String> tags) {
        reportException(null, tags);
    }

    /**
     * The limit is checked before the stack trace or the map is built, so a dropped report costs
     * almost nothing. Either argument may be null: no tags gives an empty optional map, and no
     * throwable gives empty details.
     */
    public void reportException(Throwable e, Map<String, String> tags) {
        if (!acquire()) {
            return;
        }
        Map<String, Object> optional = new HashMap<>();
        if (tags != null) {
            optional.putAll(tags);
        }
        String details = "";
        if (e != null) {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            details = writer.toString();
        }
        Babel.logRT(new Log.Builder("").tag(tag).value(1).details(details).optional(optional).build());
    }

    /**
     * Synchronized so that concurrent reporters see one consistent count. With maxCount 3 and
     * interval 1000, calls at 0, 100 and 200 ms pass, a call at 300 is dropped, and a call at 1000
     * resets the window and passes. A maxCount of 0 or less drops every report.
     */
    private synchronized boolean acquire() {
        long now = SystemClock.elapsedRealtime();
        if (windowStart < 0 || now - windowStart >= interval) {
            windowStart = now;
            count = 0;
        }
        if (count >= maxCount) {
            return false;
        }
        count++;
        return true;
    }
}
