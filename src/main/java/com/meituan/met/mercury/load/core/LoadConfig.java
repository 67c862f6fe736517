package com.meituan.met.mercury.load.core;

/**
 * Process-wide switches of the resource loader, set by the host before loads start.
 */
public class LoadConfig {
    /** Off: DDDMetricsEventListener.create() returns null and loads run without a listener. */
    public static volatile boolean eventListenerEnabled = true;
    /** Off: listeners still record timings but report nothing. */
    public static volatile boolean dddMetricsEnabled = true;
    /** On: the request's DDLoadParams.extraReportParams are merged into each metric. */
    public static volatile boolean extraParamsEnabled = true;
    /** On: RetrofitClients falls back to the app's shared network client before building its own. */
    public static volatile boolean enableSharedClient = true;
}
