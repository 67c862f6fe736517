package com.meituan.metrics.report.channel;

/**
 * Names the Babel report channel the metrics library sends its logs through.
 */
public class ReportDispatcher {
    private static final String METRICS_CHANNEL = "metrics";
    private static final ReportDispatcher INSTANCE = new ReportDispatcher();

    public static ReportDispatcher getInstance() {
        return INSTANCE;
    }

    public String getReportChannel() {
        return METRICS_CHANNEL;
    }
}
