/*
 * Collects render and shadow timing samples while FFP perf tracing is enabled in
 * MSCRenderReportsConfig, then turns them into two metric reports when an FFP event arrives.
 * Callers add durations through recordRender and recordShadow, which feed two
 * RenderSampleRecorders sized for 13 and 10 stats. reportFFP stops sampling, lets
 * RenderSpendTimeReporter derive tags from the recorders and cssTiming, sends the reports and
 * clears the data. scheduleReport separately arranges a one-time stop and clear ten seconds after
 * FFP ends.
 */
package com.meituan.msc.renderperf;

import android.support.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.ffp.FFPReportListener;
import com.meituan.msc.common.executor.BackgroundExecutor;
import com.meituan.msc.config.MSCRenderReportsConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.MSCReporter;

import java.util.Collections;
import java.util.Map;

public class RenderOnlineTrace {

    /**
     * enabled gates all recording; reported makes scheduleReport act at most once per instance.
     */
    private boolean enabled = false;
    private boolean reported = false;
    /**
     * The capacities set how many stat indexes each sample holds, so the render and shadow stat
     * indexes must stay below 13 and 10.
     */
    private final RenderSampleRecorder renderRecorder = new RenderSampleRecorder(13);
    private final RenderSampleRecorder shadowRecorder = new RenderSampleRecorder(10);
    private final CssTiming cssTiming = new CssTiming();

    /**
     * Sampling starts only if the config switch is on when the object is built.
     */
    public RenderOnlineTrace() {
        start();
    }

    public void start() {
        if (!MSCRenderReportsConfig.isFfpPerfTraceEnabled()) {
            return;
        }
        enabled = true;
    }

    public void stop() {
        enabled = false;
    }

    public void clear() {
        MSCLogger.log("RenderOnlineTrace", "clear");
        renderRecorder.clear();
        shadowRecorder.clear();
    }

    /**
     * FFP 结束 10 秒后停止采样并清空数据；ffpEndTimestamp 为负时取当前时间
     */
    public void scheduleReport(long ffpEndTimestamp) {
        if (!MSCRenderReportsConfig.isFfpPerfTraceEnabled()) {
            return;
        }
        if (reported) {
            return;
        }
        // reported is set before the enabled check, so a call made while disabled still uses up
        // the single schedule.
        reported = true;
        if (!enabled) {
            return;
        }
        if (ffpEndTimestamp < 0) {
            ffpEndTimestamp = System.currentTimeMillis();
        }
        // Example: FFP ended 3,000 ms ago, so elapsed is 3,000 and the delay is 7,000 ms. A future
        // end time counts as elapsed 0 and gives the full 10,000 ms. An end 12,000 ms ago gives a
        // negative delay and an immediate stop and clear.
        long elapsed = System.currentTimeMillis() - ffpEndTimestamp;
        long delay = 10 * 1000 - (elapsed < 0 ? 0 : elapsed);
        if (delay <= 0) {
            stop();
            clear();
        } else {
            BackgroundExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the work if sampling was already stopped by then, for example by
                    // doReportFFP, which clears the recorders itself.
                    if (enabled) {
                        stop();
                        clear();
                    }
                }
            }, delay);
        }
    }

    public void recordRender(int pageId, int statIndex, long startTime) {
        if (!enabled) {
            return;
        }
        // A pageId of -1 means the caller does not know the page, so the render recorder's current
        // page is used.
        if (pageId == -1) {
            pageId = renderRecorder.getCurrentPageId();
        }
        // startTime must come from System.nanoTime, because the recorder subtracts it from its own
        // nanoTime reading.
        renderRecorder.recordDuration(pageId, statIndex, startTime);
    }

    public void recordShadow(int pageId, int statIndex, long startTime) {
        if (!enabled) {
            return;
        }
        // Shadow samples also borrow the render recorder's current page, so both recorders
        // attribute work to the same page.
        if (pageId == -1) {
            pageId = renderRecorder.getCurrentPageId();
        }
        shadowRecorder.recordDuration(pageId, statIndex, startTime);
    }

    public RenderSampleRecorder getShadowRecorder() {
        return shadowRecorder;
    }

    public CssTiming getCssTiming() {
        return cssTiming;
    }

    public RenderSampleRecorder getRenderRecorder() {
        return renderRecorder;
    }

    /**
     * Exceptions are logged and swallowed, so the FFP listener is not disturbed. If one is thrown
     * before the end of doReportFFP, clear() is not reached and the samples remain.
     */
    public void reportFFP(@NonNull FFPReportListener.IReportEvent reportEvent) {
        try {
            doReportFFP(reportEvent);
        } catch (Exception e) {
            MSCLogger.logError("RenderOnlineTrace", e, "reportFFP error");
        }
    }

    private void doReportFFP(@NonNull FFPReportListener.IReportEvent reportEvent) {
        if (!MSCRenderReportsConfig.isFfpPerfTraceEnabled()) {
            return;
        }
        MSCLogger.log("RenderOnlineTrace", "reportFFP");
        // Stops first, so no new samples land in the recorders while they are snapshotted and
        // reported.
        stop();

        // report() snapshots both recorders and fills the tag map, so getReportData is read only
        // after this call.
        RenderSpendTimeReporter processor = new RenderSpendTimeReporter(reportEvent, renderRecorder, shadowRecorder, cssTiming);
        processor.report();

        MSCReporter reporter = new MSCReporter();
        // The first metric carries every extra tag from the event plus the derived render tags;
        // its value is the FFP time in ms.
        reporter.record("msc.native.render.ffp")
                .tags(reportEvent.extraMap())
                .tags(processor.getReportData())
                .value((double) reportEvent.ffpInMs()).send();

        // extraMap may be null. An empty map keeps the get calls below valid, and any missing key
        // yields null.
        Map<String, Object> extra = reportEvent.extraMap() != null ? reportEvent.extraMap() : Collections.<String, Object>emptyMap();
        // The second metric carries only a fixed subset of the event extras plus the same derived
        // tags.
        reporter.record("msc.native.render.pure.ffp")
                .tag("$sr", extra.get("$sr"))
                .tag("fillInMs", extra.get("fillInMs"))
                .tag("ffpStartTS", extra.get("ffpStartTS"))
                .tag("fType", extra.get("fType"))
                .tag("lType", extra.get("lType"))
                .tag("costMs", extra.get("costMs"))
                .tag("appId", extra.get("appId"))
                .tag("purePath", extra.get("purePath"))
                .tag("pkgMode", extra.get("pkgMode"))
                .tag("widget", extra.get("widget"))
                .tag("runtimePageCount", extra.get("runtimePageCount"))
                .tag("runtimeHistoryPageCount", extra.get("runtimeHistoryPageCount"))
                .tag("serviceInitialState", extra.get("serviceInitialState"))
                .tags(processor.getReportData())
                .value((double) reportEvent.ffpInMs()).send();
        // Clearing runs last, after both reports are sent.
        clear();
    }
}
