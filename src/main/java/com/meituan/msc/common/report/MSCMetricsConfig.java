/*
 * Holds the app-wide metrics blacklist configuration stored under the key "msc_feature_metrics",
 * parsed into a three-level map whose leaves are path filters. getInstance creates the single
 * instance lazily. loadConfig lets the base store load first, then replaces the parsed config
 * whenever the incoming text is non-empty.
 */
package com.meituan.msc.common.report;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.msc.lib.interfaces.ConfigStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MSCMetricsConfig extends ConfigStore<MSCMetricsConfig.Config> {

    /**
     * Volatile so that the double-checked creation in getInstance makes a fully built instance
     * visible to other threads.
     */
    private static volatile MSCMetricsConfig instance;

    private MSCMetricsConfig(String key, Class<? extends Config> clazz) {
        super(key, clazz);
    }

    public static MSCMetricsConfig getInstance() {
        if (instance == null) {
            synchronized (MSCMetricsConfig.class) {
                if (instance == null) {
                    instance = new MSCMetricsConfig("msc_feature_metrics", Config.class);
                }
            }
        }
        return instance;
    }

    @Override
    protected void loadConfig(String configStr) {
        super.loadConfig(configStr);
        // For null or empty text, whatever the base loader set is kept instead.
        if (TextUtils.isEmpty(configStr)) {
            return;
        }
        config = parseConfig(configStr);
    }

    /**
     * 路径过滤项
     */
    @Keep
    public static class PathFilter {
        @SerializedName("purePath")
        List<String> purePath = new ArrayList<>();

        @Override
        public String toString() {
            return "PathFilter{" +
                    "purePath=" + purePath +
                    '}';
        }
    }

    @Keep
    public static class Config {
        // 三层嵌套的指标黑名单，最内层的值为路径过滤项
        @SerializedName("metricsBlackList")
        Map<String, Map<String, Map<String, PathFilter>>> metricsBlackList = new HashMap<>();


        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Config{ metricsBlackList= ");
            sb.append("{");
            // Each outer key opens its own brace, middle keys are written without braces, and
            // every leaf is followed by ", ". For example, {a:{b:{c:filter}}} becomes "Config{
            // metricsBlackList= {a= {b= c= PathFilter{purePath=[...]}, }}".
            for (Map.Entry<String, Map<String, Map<String, PathFilter>>> entry : metricsBlackList.entrySet()) {
                sb.append(entry.getKey());
                sb.append("= ");
                sb.append("{");
                for (Map.Entry<String, Map<String, PathFilter>> subEntry : entry.getValue().entrySet()) {
                    sb.append(subEntry.getKey());
                    sb.append("= ");
                    for (Map.Entry<String, PathFilter> subSubEntry : subEntry.getValue().entrySet()) {
                        sb.append(subSubEntry.getKey());
                        sb.append("= ");
                        sb.append(subSubEntry.getValue().toString());
                        sb.append(", ");
                    }
                }
                sb.append("}");
            }
            sb.append("}");
            return sb.toString();
        }
    }
}
