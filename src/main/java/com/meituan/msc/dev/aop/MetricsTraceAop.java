/*
 * Runs when page timing metrics are reported, and only in perf-test mode. If no perf trace is
 * running, it writes the trace file on the PerfTracer executor; otherwise it only logs the end
 * marker.
 */
package com.meituan.msc.dev.aop;

import com.meituan.msc.dev.perf.PerfTraceManager;
import com.meituan.msc.dev.performance.PerfSettings;
import com.meituan.msc.modules.api.report.PageTimingReporter;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfTracer;

import org.json.JSONObject;

public class MetricsTraceAop {
    public static void hookGenerateTraceFile(PageTimingReporter report, JSONObject metrics) {
        if (!PerfSettings.isPerfTestEnabled()) {
            return;
        }
        MSCLogger.info("MetricsModuleAop", "call MetricsModule.generateTraceFile");
        if (!PerfTraceManager.isStarted()) {
            // Writing the trace is handed to the tracer's executor, so the end log is written only
            // after the file write finishes.
            PerfTracer.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    PerfTraceManager.generateTraceFile(null, PerfSettings.isPrintTraceToLogcat(), false);
                    MSCLogger.debug(null, "MSC Perf Log End");
                }
            });
        } else {
            MSCLogger.debug(null, "MSC Perf Log End");
        }
    }
}
