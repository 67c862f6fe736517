/*
 * Handles FFP report events. While FfpController enables it, it logs the page duration for msc,
 * mmp and mrn pages; with perf testing on, it also reports the event's extra tags, adds FFP start,
 * end and span markers to PerfTracer, and triggers trace file generation. For msc pages it also
 * analyzes the page and emits onFFPEnd to the engine's JS side. Any failure is logged and
 * rethrown.
 */
package com.meituan.msc.dev.performance;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.common.weaver.interfaces.ffp.FFPReportListener;
import com.meituan.msc.common.utils.FormatLogger;
import com.meituan.msc.common.utils.VersionUtils;
import com.meituan.msc.dev.aop.ContainerDebugAop;
import com.meituan.msc.dev.aop.DevInstrumentation;
import com.meituan.msc.dev.aop.PerfTraceReporter;
import com.meituan.msc.dev.devtools.MSCDebugActivity;
import com.meituan.msc.dev.perf.PerfTraceManager;
import com.meituan.msc.dev.tools.AppContextHolder;
import com.meituan.msc.dev.tools.ConsoleReporter;
import com.meituan.msc.dev.tools.TimeUtil;
import com.meituan.msc.devsupport.devtools.helper.DevToolsHelperLoader;
import com.meituan.msc.jse.bridge.Arguments;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.jse.modules.core.JSDeviceEventEmitter;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfTracer;
import com.meituan.msc.util.perf.TimeConverter;

import java.util.HashMap;
import java.util.Map;

public class MSCDevFFPReportListener implements FFPReportListener {

    @Override
    public void onFFPReport(@NonNull IReportEvent event) {
        try {
            handleReport(event);
        } catch (Throwable e) {
            MSCLogger.e("MSCDevFFPReportListener", "onFFPReport error", e);
            // Rethrown after logging so the reporting framework still sees the error; this
            // compiles without a throws clause because handleReport can only throw unchecked
            // exceptions.
            throw e;
        }
    }

    private void handleReport(@NonNull IReportEvent event) {
        if (!FfpController.isEnabled()) {
            return;
        }
        DevToolsHelperLoader.getHelper().refresh();

        final String pageType = event.pageType();

        long startTimeInMs = event.startTimeInMs();
        long endTimeInMs = event.endTimeInMs();
        // Duration in ms: e.g. a start of 1000 and an end of 1850 give 850.
        long value = endTimeInMs - startTimeInMs;

        if ("msc".equals(pageType) || "mmp".equals(pageType) || "mrn".equals(pageType)) {
            FormatLogger.info("当前%s页面的FFP：%s ms", pageType, value);
        }
        if (!PerfSettings.isPerfTestEnabled()) {
            return;
        }
        // The copy lets startActivityTime be added without touching the event's map; the loop runs
        // first, so that tag is never passed to reportEntry.
        Map<String, Object> tags = new HashMap<>(event.extraMap());
        for (Map.Entry<String, Object> entry : tags.entrySet()) {
            PerfTraceReporter.reportEntry(null, entry.getKey(), entry.getValue());
        }
        tags.put("startActivityTime", DevInstrumentation.getInstance().getLastStartTime());

        // FFP events from the debug screen are not logged here, and on the non-msc path they start
        // no trace file.
        if (!TextUtils.equals(event.activityClass(), MSCDebugActivity.class.getCanonicalName())) {
            MSCLogger.i("FFP", "FFP, value:", value, ", endTimeStamp:", endTimeInMs, "tags:", tags);
        }

        PerfTracer.instantSpanAt("FFPEnd", endTimeInMs)
                .addArg("utcTimeStamp", String.valueOf(endTimeInMs));
        PerfTracer.instantSpanAt("FFPStart", startTimeInMs)
                .addArg("utcTimeStamp", String.valueOf(startTimeInMs));
        // completeSpan takes nanoseconds, so the ms duration is scaled, e.g. 850 ms becomes
        // 850000000.
        PerfTracer.completeSpan("FFP", TimeConverter.toNanos(startTimeInMs), 1000000L * value)
                .addArg("tType", tags.get("tType"))
                .addArg("fType", tags.get("fType"))
                .addArg("pagePath", tags.get("pagePath"));

        if ("msc".equals(pageType)) {
            PerformanceCommand.analyzePage(startTimeInMs, endTimeInMs);
            MSCEngine engine = ContainerDebugAop.getCurrentContainer().getEngine();
            if (engine != null) {
                WritableMap writableMap = Arguments.createMap();
                writableMap.putDouble("value", value);
                writableMap.putDouble("startTime", startTimeInMs);
                writableMap.putDouble("endTime", endTimeInMs);
                engine.getModule(JSDeviceEventEmitter.class).emit("onFFPEnd", writableMap);
            }
            // Manual generation happens only while no trace session is running.
            if (!PerfTraceManager.isStarted()) {
                String basePkgVersion = (String) tags.get("basePkgVersion");
                // When the basePkgVersion tag is missing, manual generation is skipped.
                if (basePkgVersion != null && VersionUtils.compareVersion(basePkgVersion, "1.27.0") < 0) {
                    // 基础库版本小于1.27则手动上报trace
                    PerfTraceManager.generateTraceFileAsync(null, PerfSettings.isPrintTraceToLogcat());
                }
            }
        } else {
            // Non-msc pages generate a trace with the app context whenever no trace is running,
            // whatever their version.
            if (!TextUtils.equals(event.activityClass(), MSCDebugActivity.class.getCanonicalName())
                    && !PerfTraceManager.isStarted()) {
                PerfTraceManager.generateTraceFileAsync(AppContextHolder.getContext(), PerfSettings.isPrintTraceToLogcat());
            }
        }
        // Both times are echoed to the console whenever perf testing passed the earlier check.
        ConsoleReporter.logLines(null, "FFP start time: " + TimeUtil.formatTime(startTimeInMs));
        ConsoleReporter.logLines(null, "FFP end time: " + TimeUtil.formatTime(endTimeInMs));
    }
}
