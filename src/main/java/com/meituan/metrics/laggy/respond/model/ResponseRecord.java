/*
 * Accumulates one page's start counts and laggy durations from any thread, since every method
 * locks the record. report turns the totals into one real-time Babel log on the metrics channel.
 * Counts and laggy lists are kept apart: marking a start adds no duration, and adding a laggy
 * duration bumps no count.
 */
package com.meituan.metrics.laggy.respond.model;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The responses of one page: how many native and JS responses started, the laggy durations among
 * them and the JS pages shown. report() sends it as "mobile.respond.laggy", whose value is the
 * number of laggy responses.
 */
public class ResponseRecord {

    private final String source;
    private int nativeCount;
    private int jsCount;
    private final List<Long> nativeLaggy = new ArrayList<>();
    private final List<Long> jsLaggy = new ArrayList<>();
    /**
     * Durations added through addLaggyDuration without a native or JS kind. They count toward the
     * reported value but toward neither kind's list.
     */
    private final List<Long> otherLaggy = new ArrayList<>();
    private final List<JsPageInfo> jsPages = new ArrayList<>();

    public ResponseRecord(String source) {
        this.source = source;
    }

    public synchronized void markNativeResponseStart() {
        nativeCount++;
    }

    public synchronized void markJsResponseStart() {
        jsCount++;
    }

    public synchronized void addNativeLaggy(long duration) {
        nativeLaggy.add(duration);
    }

    public synchronized void addJsLaggy(long duration) {
        jsLaggy.add(duration);
    }

    public synchronized void addLaggyDuration(long duration) {
        otherLaggy.add(duration);
    }

    public synchronized void addJsPageInfo(JsPageInfo info) {
        // A null page info is dropped, so the jsPages string never holds a "null" entry.
        if (info != null) {
            jsPages.add(info);
        }
    }

    public synchronized int getLaggyCount() {
        // For example, 2 native, 1 JS and 0 other durations give 3, the value that report sends.
        return nativeLaggy.size() + jsLaggy.size() + otherLaggy.size();
    }

    /**
     * Sends the record; a page without any response sends nothing.
     */
    public synchronized void report(boolean timeout) {
        // A record with laggy durations but no starts is still sent. Only a record with neither is
        // skipped.
        if (nativeCount + jsCount == 0 && getLaggyCount() == 0) {
            return;
        }
        Map<String, Object> optional = new HashMap<>();
        optional.put("source", source);
        optional.put("timeout", timeout);
        optional.put("nativeCount", nativeCount);
        optional.put("jsCount", jsCount);
        // Lists go out as strings from ArrayList.toString, such as "[320, 450]".
        optional.put("nativeLaggy", nativeLaggy.toString());
        optional.put("jsLaggy", jsLaggy.toString());
        optional.put("otherLaggy", otherLaggy.toString());
        // Left out entirely rather than sent as "[]" when no page was added.
        if (!jsPages.isEmpty()) {
            optional.put("jsPages", jsPages.toString());
        }
        // The Log.Builder gets an empty body; all data travels in the tag, value and optional map.
        Babel.logRT(new Log.Builder("")
                .tag("mobile.respond.laggy")
                .value(getLaggyCount())
                .optional(optional)
                .reportChannel("metrics")
                .build());
    }
}
