/*
 * Collects the measurements of one page load for PageEngineProvider.reportPerformance and
 * reportEvent. Timestamps and durations go into insertion-ordered maps under the object's lock,
 * and the first positive timestamp fixes startTime. Map getters return copies, so callers can read
 * while others keep writing. The descriptive fields have plain, unsynchronized setters.
 */
package com.sankuai.titans.protocol.services.report;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A performance report of one page load: what was loaded (url, origin, request url, env, engine
 * type), the moments marked during it and the durations measured. Timing starts with the first
 * marked moment; the time offset is how long after the report's creation that was.
 */
public class PageConfig {
    private final String version;
    /**
     * Wall-clock milliseconds at construction; getTimeOffset measures from it.
     */
    private final long createTime = System.currentTimeMillis();
    private final Map<String, Long> timestamps = new LinkedHashMap<>();
    private final Map<String, Long> durations = new LinkedHashMap<>();
    private int engineType;
    private String url;
    private String originUrl;
    private String env;
    private String requestUrl;
    private long startTime;

    public PageConfig(String version) {
        this.version = version;
    }

    /**
     * A repeated tag replaces its time but keeps its first place in the map. startTime takes a
     * time only while it is zero or below, so after ("a",1000) then ("b",900) it stays 1000; a
     * first time of 0 or less leaves it unset.
     */
    public synchronized void putTimestamp(String tag, long time) {
        timestamps.put(tag, time);
        if (startTime <= 0) {
            startTime = time;
        }
    }

    public synchronized void putDuration(String tag, long duration) {
        durations.put(tag, duration);
    }

    public synchronized long getStartTime() {
        return startTime;
    }

    public synchronized long getTimeOffset() {
        // Zero until a positive timestamp arrives. Created at 5000 with a first timestamp of 5300,
        // the offset is 300; it is negative when that timestamp predates creation.
        return startTime <= 0 ? 0 : startTime - createTime;
    }

    /**
     * Returns a copy, so a caller iterating it is not disturbed by later putTimestamp calls.
     */
    public synchronized Map<String, Long> getTimestamps() {
        return new LinkedHashMap<>(timestamps);
    }

    public synchronized Map<String, Long> getDurations() {
        return new LinkedHashMap<>(durations);
    }

    public String getVersion() {
        return version;
    }

    public int getEngineType() {
        return engineType;
    }

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    @Override
    public synchronized String toString() {
        // Shows the maps' contents but leaves out startTime and createTime.
        return "PageConfig{version=" + version + ", engineType=" + engineType + ", url=" + url + ", originUrl=" + originUrl
                + ", env=" + env + ", requestUrl=" + requestUrl + ", timestamps=" + timestamps + ", durations=" + durations + "}";
    }
}
