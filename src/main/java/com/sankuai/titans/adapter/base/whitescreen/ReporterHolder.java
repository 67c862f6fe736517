/*
 * Lazily creates one shared ReportSink through StatisticsManager. Double-checked locking on a
 * volatile field gives concurrent first callers the same instance.
 */
package com.sankuai.titans.adapter.base.whitescreen;

import com.sankuai.titans.statistics.core.StatisticsManager;

public class ReporterHolder {
    private static volatile ReportSink reporter;

    public static ReportSink getReporter() {
        if (reporter == null) {
            synchronized (ReporterHolder.class) {
                if (reporter == null) {
                    reporter = StatisticsManager.getInstance().create(ReportSink.class);
                }
            }
        }
        return reporter;
    }
}
