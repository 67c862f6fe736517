package com.meituan.msc.modules.api.report;

import com.meituan.msc.dev.aop.MetricsTraceAop;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.reporter.MSCLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects each page's first-frame timing (start and end of its first full paint) for an engine.
 * report() turns the timings gathered so far into a metrics object and hands it to the trace file
 * generation.
 */
@ModuleName(name = "PageTiming")
public class PageTimingReporter extends ModuleBase {
    private static final String TAG = "PageTimingReporter";

    private final List<JSONObject> timings = new ArrayList<>();

    public void reportFFPTiming(String pageUrl, long startTime, long endTime) {
        JSONObject timing = new JSONObject();
        try {
            timing.put("pageUrl", pageUrl);
            timing.put("startTime", startTime);
            timing.put("endTime", endTime);
            timing.put("ffp", endTime - startTime);
        } catch (JSONException e) {
            MSCLogger.e(TAG, e);
        }
        synchronized (timings) {
            timings.add(timing);
        }
    }

    public void report() {
        JSONObject metrics = new JSONObject();
        try {
            synchronized (timings) {
                metrics.put("pages", new JSONArray(timings));
            }
        } catch (JSONException e) {
            MSCLogger.e(TAG, e);
        }
        MSCLogger.i(TAG, "report", metrics);
        generateTraceFile(metrics);
    }

    private void generateTraceFile(JSONObject metrics) {
        MetricsTraceAop.hookGenerateTraceFile(this, metrics);
    }
}
