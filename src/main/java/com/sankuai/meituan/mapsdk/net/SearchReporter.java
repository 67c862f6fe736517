/*
 * Static helpers that log search errors and send usage events and performance metrics through the
 * shared Reporter. Each method returns silently on missing input. Metrics also need SearchConfig
 * to hold a context and Reporter to give a positive app id, so anything reported before that is
 * dropped.
 */
package com.sankuai.meituan.mapsdk.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.sankuai.meituan.mapfoundation.log.MapLogger;
import com.sankuai.meituan.mapfoundation.report.MetricData;
import com.sankuai.meituan.mapfoundation.report.ReportEvent;
import com.sankuai.meituan.mapfoundation.report.Reporter;
import com.sankuai.meituan.mapsdk.search.core.MTMapException;

import java.util.Map;

final class SearchReporter {

    /**
     * For example, a url ending in /v1/iplocate gives iplocate, while a null url or path gives an
     * empty string, which logError then treats as nothing to log.
     */
    static String getApiPath(String url) {
        if (url == null) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (path == null) {
            return "";
        }
        return path.replace("/v1/", "");
    }

    static void logError(String api, Object params, MTMapException exception) {
        if (TextUtils.isEmpty(api) || params == null || exception == null) {
            return;
        }
        // The whole query is serialized with Gson, so every field of the query ends up in the log
        // line.
        String err = String.format("Search Error. api: %s, code: %s, reason: %s, params: %s", api,
                exception.getCode(), exception.getReason(), new Gson().toJson(params));
        MapLogger.error(err);
    }

    static void reportEvent(Map<String, Object> dims) {
        if (dims == null || dims.isEmpty()) {
            return;
        }
        Context context = SearchConfig.getContext();
        // The source is identified by the context's class name plus its hash code, or by an empty
        // string when there is no context.
        String locSrc = context == null ? "" : context.getClass().getSimpleName() + context.hashCode();
        Reporter.logEvent(new ReportEvent("ditu", locSrc, "b_ditu_zm7bwk45_mv", "c_ditu_4455hohn", dims));
    }

    /**
     * Works like reportEvent but takes a context from the caller and logs a different event id.
     */
    static void reportEventWithContext(Map<String, Object> dims, Context context) {
        if (dims == null || dims.isEmpty()) {
            return;
        }
        String locSrc = context == null ? "" : context.getClass().getSimpleName() + context.hashCode();
        Reporter.logEvent(new ReportEvent("ditu", locSrc, "b_ditu_ivv9sypq_mv", "c_ditu_4455hohn", dims));
    }

    /*
     * 上报性能值
     */
    static void reportPerformance(Map<String, String> payloads, Map<String, Float> atts) {
        if (atts == null || atts.isEmpty()) {
            return;
        }
        int appId = Reporter.getAppId();
        if (SearchConfig.getContext() == null || appId <= 0) {
            return;
        }
        // appID and version are added only when payloads is null; a map the caller supplies is
        // sent as it is.
        if (payloads == null) {
            payloads = new ArrayMap<>();
            payloads.put("appID", String.valueOf(appId));
            payloads.put("version", "4.1217.2");
        }
        Reporter.logMetric(414, new MetricData(payloads, atts));
    }
}
