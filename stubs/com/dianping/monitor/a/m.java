package com.dianping.monitor.a;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the CAT metric builder (seen under its shortened name): collects tags and values;
 * a() sends them, which here writes them to the Android log since the collector is a host.
 */
public class m {
    private final int appId;
    private final Map<String, String> tags = new LinkedHashMap<>();
    private final Map<String, List<Float>> values = new LinkedHashMap<>();

    public m(int appId, Context context) {
        this.appId = appId;
    }

    public m a(String tag, String value) {
        tags.put(tag, value);
        return this;
    }

    public m a(String name, List<Float> value) {
        values.put(name, value);
        return this;
    }

    public void a() {
        Log.d("CatMetric", "app " + appId + " " + values + " " + tags);
    }
}
