package com.meituan.metrics.laggy.respond.config;

import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * When a response counts as laggy: the monitor's switch, the time after which an unfinished
 * response is a timeout, the duration from which a finished one is laggy, and the pages (activity
 * classes or JS page names) never tracked.
 */
public class RespondLaggyRemoteConfig {

    private final boolean enable;
    private final long timeout;
    private final long laggyThreshold;
    private final Set<String> whiteList = new HashSet<>();

    RespondLaggyRemoteConfig(JSONObject json) {
        enable = json != null && json.optBoolean("enable", false);
        timeout = json == null ? 5000 : json.optLong("timeout", 5000);
        laggyThreshold = json == null ? 300 : json.optLong("threshold", 300);
        JSONArray pages = json == null ? null : json.optJSONArray("whiteList");
        for (int i = 0; pages != null && i < pages.length(); i++) {
            whiteList.add(pages.optString(i));
        }
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean inWhiteList(String page) {
        return page != null && whiteList.contains(page);
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * The time since startTime (uptime millis, the clock of touch events) when it reaches the laggy
     * threshold, else 0.
     */
    public long getReportLaggyTimeByStartTime(long startTime) {
        long duration = SystemClock.uptimeMillis() - startTime;
        return duration >= laggyThreshold ? duration : 0;
    }
}
