/*
 * Turns the remote config JSON into plain fields, where missing keys read as 0, false or null.
 * Each monitor's section becomes a PageRates that picks a page's own rate or else the section's
 * default. A missing section gives a null PageRates, which the rate getters treat as a rate of 0.
 */
package com.meituan.metrics.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The remote switches of the metrics monitors: daily report limits, the pages no monitor reports,
 * and per monitor a sample rate in percent by page with a default for the pages not named (the
 * response monitor also has its switch and timeout there).
 */
public class MetricsRemoteConfigV2 {

    public int dayLimit;
    public int dayLimitPerPage;
    public boolean rnFpsEnabled;
    public boolean touchInfoEnabled;
    public boolean responseTouchEnabled;
    public boolean xlogEnabled;
    public boolean perfLogEnabled;
    public boolean foomEnabled;
    public PageRates scrollHitchConfig;
    public PageRates responseConfig;
    public boolean responseEnabled;
    public int responseTimeout;
    public PageRates cpuConfig;
    public PageRates memoryConfig;
    /**
     * Starts empty so that PageFilter can check it without a null test. parse adds each entry of
     * "blockedPages", and duplicates collapse.
     */
    public Set<String> blockedPages = new HashSet<>();

    public static MetricsRemoteConfigV2 parse(JSONObject json) {
        MetricsRemoteConfigV2 config = new MetricsRemoteConfigV2();
        config.dayLimit = json.optInt("dayLimit", 0);
        config.dayLimitPerPage = json.optInt("dayLimitPerPage", 0);
        config.rnFpsEnabled = json.optBoolean("rnFps", false);
        config.touchInfoEnabled = json.optBoolean("touchInfo", false);
        config.responseTouchEnabled = json.optBoolean("responseTouch", false);
        config.xlogEnabled = json.optBoolean("xlog", false);
        config.perfLogEnabled = json.optBoolean("perfLog", false);
        config.foomEnabled = json.optBoolean("foom", false);
        config.scrollHitchConfig = PageRates.parse(json.optJSONObject("scrollHitch"));
        JSONObject response = json.optJSONObject("response");
        config.responseConfig = PageRates.parse(response);
        // The response switch and timeout come from the same "response" object as its rates.
        // Without that object the monitor is off and the timeout is 3000. The timeout is also 3000
        // when the object lacks "timeout".
        config.responseEnabled = response != null && response.optBoolean("enable", false);
        config.responseTimeout = response == null ? 3000 : response.optInt("timeout", 3000);
        config.cpuConfig = PageRates.parse(json.optJSONObject("cpu"));
        config.memoryConfig = PageRates.parse(json.optJSONObject("memory"));
        JSONArray blocked = json.optJSONArray("blockedPages");
        // The null test in the loop condition makes a missing array leave the set empty.
        for (int i = 0; blocked != null && i < blocked.length(); i++) {
            config.blockedPages.add(blocked.optString(i));
        }
        return config;
    }

    /**
     * Returns 0 when the config has no "scrollHitch" section, so a percentage draw against it
     * never passes.
     */
    public double getScrollHitchPageSR(String pageName) {
        return scrollHitchConfig == null ? 0 : scrollHitchConfig.rateOf(pageName);
    }

    public double getResponsePageSR(String pageName) {
        return responseConfig == null ? 0 : responseConfig.rateOf(pageName);
    }

    /**
     * Sample rates in percent: the page's own rate, or the default one.
     */
    public static class PageRates {
        public final double defaultRate;
        public final Map<String, Double> pages;

        PageRates(double defaultRate, Map<String, Double> pages) {
            this.defaultRate = defaultRate;
            this.pages = pages;
        }

        static PageRates parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            Map<String, Double> pages = new HashMap<>();
            JSONObject pageJson = json.optJSONObject("pages");
            if (pageJson != null) {
                Iterator<String> keys = pageJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // A value that cannot be read as a number becomes 0, which turns that page off
                    // even when the default is above 0.
                    pages.put(key, pageJson.optDouble(key, 0));
                }
            }
            // For example, {"default":10,"pages":{"Home":50}} gives rateOf("Home") = 50 and
            // rateOf("Cart") = 10.
            return new PageRates(json.optDouble("default", 0), pages);
        }

        public double rateOf(String pageName) {
            // A null page name skips the map and gets the default rate.
            Double rate = pageName == null ? null : pages.get(pageName);
            return rate == null ? defaultRate : rate;
        }
    }
}
