package com.meituan.metrics.config;

import com.meituan.metrics.MetricsManager;

/**
 * The switches of the metrics SDK's own logging: debug mode follows MetricsManager.debug; the
 * XLog and perf log forwarding to Logan follow the "xlog" and "perfLog" switches of the remote
 * config, off while no config is known.
 */
public class MetricsConfig {

    public boolean isDebugMode() {
        return MetricsManager.debug;
    }

    public boolean isXLogEnabled() {
        MetricsRemoteConfigV2 c = MetricsConfig2.getInstance().getRemoteConfigV2();
        return c != null && c.xlogEnabled;
    }

    /**
     * Whether the exit check tells a foreground out-of-memory kill from a background one (the
     * remote config's "foom" switch).
     */
    public boolean isFoomCheckEnabled() {
        MetricsRemoteConfigV2 c = MetricsConfig2.getInstance().getRemoteConfigV2();
        return c != null && c.foomEnabled;
    }

    public boolean isPerfLogEnabled() {
        MetricsRemoteConfigV2 c = MetricsConfig2.getInstance().getRemoteConfigV2();
        return c != null && c.perfLogEnabled;
    }
}
