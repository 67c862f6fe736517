/*
 * Holds one parsed MetricsRemoteConfigV2 for the process and answers the monitors' switch and
 * sampling questions from it. The constructor applies Horn's cached value before it registers for
 * changes, so a stored config is in force before any update arrives. Each applied config is also
 * handed to ReportLimiter. Until a non-empty config that parses arrives, every switch reads false.
 */
package com.meituan.metrics.config;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.metricx.utils.XLog;

import com.meituan.metrics.limit.ReportLimiter;

import org.json.JSONObject;

import java.util.Random;

/**
 * The metrics monitors' remote config, read from Horn "metrics_remote_config_v2" on first use and
 * replaced when Horn delivers a new one. Without a config every monitor is off.
 */
public class MetricsConfig2 {

    private static final String TAG = "Metrics.Config2";
    private static final String HORN_KEY = "metrics_remote_config_v2";
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile MetricsConfig2 instance;

    private final Random random = new Random();
    /**
     * Replaced as a whole, never changed in place. Readers copy it to a local first, so the null
     * check and the field read see the same config even if Horn swaps it in between.
     */
    private volatile MetricsRemoteConfigV2 remoteConfigV2;

    private MetricsConfig2() {
        apply(Horn.accessCache(HORN_KEY));
        Horn.register(HORN_KEY, new HornCallback() {
            @Override
            public void onChanged(boolean enable, String result) {
                if (enable) {
                    apply(result);
                }
            }
        });
    }

    public static MetricsConfig2 getInstance() {
        if (instance == null) {
            synchronized (MetricsConfig2.class) {
                if (instance == null) {
                    instance = new MetricsConfig2();
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty string keeps the current config. A parse failure is logged and also keeps
     * it, because the field is assigned only after parse returns. The limiter is updated after the
     * field.
     */
    private void apply(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            remoteConfigV2 = MetricsRemoteConfigV2.parse(new JSONObject(json));
            ReportLimiter.getInstance().updateConfig(remoteConfigV2);
        } catch (Exception e) {
            XLog.e(TAG, "bad config " + json, e);
        }
    }

    public MetricsRemoteConfigV2 getRemoteConfigV2() {
        return remoteConfigV2;
    }

    public boolean isRnFpsEnabled() {
        MetricsRemoteConfigV2 c = remoteConfigV2;
        return c != null && c.rnFpsEnabled;
    }

    public boolean isTouchInfoEnabled() {
        MetricsRemoteConfigV2 c = remoteConfigV2;
        return c != null && c.touchInfoEnabled;
    }

    public boolean isResponseTouchEnabled() {
        MetricsRemoteConfigV2 c = remoteConfigV2;
        return c != null && c.responseTouchEnabled;
    }

    public boolean isResponsePageEnabled(String pageName) {
        MetricsRemoteConfigV2 c = remoteConfigV2;
        return c != null && c.responseConfig != null && c.responseConfig.rateOf(pageName) > 0;
    }

    public boolean isMemoryEnabled(String pageName) {
        MetricsRemoteConfigV2 c = remoteConfigV2;
        return c != null && c.memoryConfig != null && c.memoryConfig.rateOf(pageName) > 0;
    }

    /**
     * Draws against the page's CPU sample rate, so a rate of 30 samples about 30 of 100 visits.
     */
    public boolean shouldSampleCpu(String pageName) {
        MetricsRemoteConfigV2 c = remoteConfigV2;
        // nextDouble() lies in [0, 1), so a rate of 0 never samples and a rate of 100 or more
        // always does. With a rate of 30, a draw of 0.25 gives 25 < 30 and samples.
        return c != null && c.cpuConfig != null && random.nextDouble() * 100 < c.cpuConfig.rateOf(pageName);
    }
}
