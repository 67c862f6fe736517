package com.meituan.met.mercury.load.b;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the loader's timing metrics (DDDBundleRequest, DDDBundleDownloadEnqueued, DDDBundleMd5Check
 * ...) to Babel: the metric key as tag, the cost in ms as value, the business, bundle name and
 * version plus the given parameters as tags.
 */
public class MetricsReporter {
    public static final String CATEGORY = "ddd";
    private static final MetricsReporter INSTANCE = new MetricsReporter();

    public static MetricsReporter getInstance() {
        return INSTANCE;
    }

    public void report(String business, String name, String version, String key, long cost, Map<String, String> params) {
        Map<String, Object> tags = new HashMap<>();
        if (params != null) {
            tags.putAll(params);
        }
        tags.put("business", business);
        tags.put("bundle_name", name);
        tags.put("bundle_version", version);
        Babel.log(new Log.Builder(CATEGORY).tag(key).value(cost).optional(tags).build());
    }

    /** The base parameters with the extra ones added; an extra key replaces a base one. */
    public static Map<String, String> mergeParams(Map<String, String> base, Map<String, String> extra) {
        Map<String, String> merged = new HashMap<>();
        if (base != null) {
            merged.putAll(base);
        }
        if (extra != null) {
            merged.putAll(extra);
        }
        return merged;
    }
}
