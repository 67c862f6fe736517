/*
 * Shared reporting entry point whose init call must come first, storing the user id and creating
 * one CSMonitorReporter and one m for the given context and city. reportEvent sends labelled
 * events through the reporter with the user id and unionid attached, while reportMetric passes a
 * value and its string tags to the m instance.
 */
package com.meituan.android.customerservice.callbase.csmonitor;

import android.content.Context;

import com.dianping.monitor.g;
import com.dianping.monitor.a.m;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashMap;

public class CSMonitor {

    private String userId;

    private CSMonitorReporter reporter;

    private m monitor;

    private CSMonitor() {

    }

    public static CSMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Offsets the code by 10000, so error 5 is reported as 10005.
     */
    public int toErrorCode(int errorCode) {
        return 10000 + errorCode;
    }

    public void reportEvent(int errorCode, int callTimeIn10s, HashMap<String, Object> map, String... labels) {
        // Before init the reporter is null, so events are dropped silently, as they are when no
        // labels are given.
        if (labels == null || labels.length <= 0 || reporter == null) {
            return;
        }
        if (map == null) {
            map = new HashMap<>();
        }
        // Writes into the caller's map, so these keys remain in it after the call.
        map.put("uid", userId);
        map.put("unionid", reporter.getUnionid());
        // Serialized once and shared by every label's report.
        String custom = new Gson().toJson(map);
        for (String label : labels) {
            reporter.pv4(0L, label, 0, 0, toErrorCode(errorCode), 0, 0, callTimeIn10s, null, custom);
        }
    }

    public void reportMetric(String metrictName, float value, HashMap<String, Object> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("sysVersion", g.b());
        // Before init monitor is null; the resulting exception is caught below, so the metric is
        // lost without notice.
        try {
            monitor.a(metrictName, Collections.singletonList(value));
            Gson gson = new Gson();
            for (String tag : map.keySet()) {
                // A null value becomes the text null.
                String json = String.valueOf(map.get(tag));
                monitor.a(tag, json);
            }
            monitor.a();
        } catch (Exception e) {
            // do nothing
        }
    }

    public void init(Context ctx, String userId, int cityId) {
        this.userId = userId;
        // Only the first init builds these; later calls update userId but ignore a new context or
        // city.
        if (reporter == null) {
            reporter = new CSMonitorReporter(ctx, cityId);
        }
        if (monitor == null) {
            monitor = new m(cityId, ctx);
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, which the JVM does once and
     * thread-safely.
     */
    private static class InstanceHolder {

        private static final CSMonitor INSTANCE = new CSMonitor();
    }
}
