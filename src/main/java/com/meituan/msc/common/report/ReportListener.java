/*
 * Callback interface through which a single report event is delivered.
 */
package com.meituan.msc.common.report;

public interface ReportListener {
    void onReport(ReportEvent event);
}
