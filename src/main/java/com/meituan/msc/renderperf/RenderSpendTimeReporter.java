/*
 * Turns recorder snapshots into a map of FFP render tags. Times from the FFP event and its extras
 * are epoch milliseconds and are converted to the nanoTime base the samples use. Both sample lists
 * are cut to the FFP window, and durations, counts and timestamps relative to FFP start are
 * derived and converted to ms. A value is stored only when it is positive and its ReportLevel is
 * within the configured maximum. report must be called before getReportData, and each call
 * rebuilds the map.
 */
package com.meituan.msc.renderperf;

import com.meituan.android.common.weaver.interfaces.ffp.FFPReportListener;
import com.meituan.msc.config.MSCRenderReportsConfig;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RenderSpendTimeReporter {

    /**
     * Offset between the wall clock and nanoTime, captured once at class load. Example: wall clock
     * 5,000 ms and nanoTime 2,000,000,000 ns give an offset of 3,000,000,000 ns, so toNanos(5,000)
     * returns 2,000,000,000.
     */
    private static final long clockOffsetNanos = System.currentTimeMillis() * 1000000L - System.nanoTime();
    private final Map<String, Object> reportData = new HashMap<>();
    private final RenderSampleRecorder renderRecorder;
    private final RenderSampleRecorder shadowRecorder;
    private final long ffpStartTime;
    private final long ffpEndTime;
    private final CssTiming cssTiming;
    private final Map<String, Object> extraData;
    /**
     * The config value indexes ReportLevel.values(), so it must lie within the enum's range or the
     * constructor throws.
     */
    private final ReportLevel maxLevel;
    private long requestHandleEndTime;
    private String requestHandleSource;

    RenderSpendTimeReporter(FFPReportListener.IReportEvent ffpReportEvent, RenderSampleRecorder renderRecorder, RenderSampleRecorder shadowRecorder, CssTiming cssTiming) {
        this.renderRecorder = renderRecorder;
        this.shadowRecorder = shadowRecorder;
        this.ffpStartTime = toNanos(ffpReportEvent.startTimeInMs());
        this.ffpEndTime = toNanos(ffpReportEvent.endTimeInMs());
        this.cssTiming = cssTiming;
        Map<String, Object> extra = ffpReportEvent.extraMap();
        if (extra == null) {
            extra = Collections.emptyMap();
        }
        this.extraData = extra;
        maxLevel = ReportLevel.values()[MSCRenderReportsConfig.getFfpPerfTraceLevel()];
    }

    private static long toNanos(long timeInMs) {
        return timeInMs * 1000000L - clockOffsetNanos;
    }

    public void report() {
        // Clearing first means repeated calls start from an empty map.
        reportData.clear();
        // Runs before slicing because it also writes tags and sets the window used for the
        // main-request section.
        resolveRequestHandleEnd();
        RenderSampleBatch shadowBatch = shadowRecorder.snapshot().sliceByTime(ffpStartTime, ffpEndTime);
        RenderSampleBatch renderBatch = renderRecorder.snapshot().sliceByTime(ffpStartTime, ffpEndTime);
        // Only the shadow batch is aggregated here. The render batch is sliced further, and each
        // of its sub-batches gets its own aggregate call.
        shadowBatch.aggregate();
        // With no shadow sample inside the FFP window, only the request-handle tags already
        // written are reported.
        if (shadowBatch.isEmpty()) {
            MSCLogger.log("RenderSpendTimeStatistic", "no render batch");
            return;
        }
        RenderSample lastWebView = shadowBatch.findLast(PageIdFilter.getInstance());
        // The render sample sharing the page id of the last qualifying shadow sample gives the
        // last render end; with no such shadow sample the value is 0.
        long lastWebViewEndTime = lastWebView != null ? renderBatch.getEndTimeByPageId(lastWebView.pageId) : 0;
        boolean setii = false;
        if (lastWebViewEndTime <= 0) {
            // 当pageId找不到时取上次patch的结束时间
            lastWebViewEndTime = renderBatch.getLastEndTimeBefore(ffpEndTime);
            // setii marks that the fallback was used, and it is written only when true.
            setii = true;
            MSCLogger.log("RenderSpendTimeStatistic", "use last shadow end time");
        }
        putTimestamp(ReportLevel.P1, "set", lastWebViewEndTime);
        putFlag(ReportLevel.P1, "setii", setii);
        // 端内时长 = FFP结束时间 - 最后一次渲染结束时间
        int lastUIHandleDuration = (int) (ffpEndTime - lastWebViewEndTime);
        putDuration(ReportLevel.P0, "lastUIHandleDuration", lastUIHandleDuration);
        // Re-slicing from FFP start to the last render end excludes later renders from the totals
        // below.
        RenderSampleBatch renderBatchFromFfpStart = renderBatch.sliceByTime(ffpStartTime, lastWebViewEndTime);
        renderBatchFromFfpStart.aggregate();
        // FFP开始时间 到 最后一次渲染结束之间的耗时
        int srd = renderBatchFromFfpStart.isEmpty() ? 0 : renderBatchFromFfpStart.getTotalDuration(0);
        putDuration(ReportLevel.P1, "srd", srd);
        // 端内总时长
        putDuration(ReportLevel.P0, "totalRenderDuration", srd + lastUIHandleDuration);
        // 渲染批次数
        putCount(ReportLevel.P2, "srbc2", renderBatchFromFfpStart.size());
        // 排版批次数
        putCount(ReportLevel.P2, "urbc2", shadowBatch.size());
        // Stat indexes 1 to 11, named through RenderStageNames, each yield a duration key ending
        // in t and a count key ending in c.
        int[] loadStages = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
        if (!renderBatchFromFfpStart.isEmpty()) {
            reportLoadBatch(ReportLevel.P2, renderBatchFromFfpStart, loadStages, "");
        }
        // 最后一个页面排版批次的开始时间
        if (lastWebView != null) {
            putTimestamp(ReportLevel.P1, "ulbst", shadowBatch.getStartTimeByPageId(lastWebView.pageId));
        }
        // Shadow stat 1 supplies both ucvt and createViewCount.
        putDuration(ReportLevel.P2, "ucvt", shadowBatch.getTotalDuration(1));
        putCount(ReportLevel.P0, "createViewCount", shadowBatch.getTotalCount(1));
        // 排版耗时
        int[] shadowStages = new int[]{2, 3, 4, 5, 6, 7, 8, 9};
        // Shadow stats 2 to 9 are named through ShadowStageNames with the prefix u, giving keys
        // such as u + name + t.
        reportBatch(ReportLevel.P2, shadowBatch, shadowStages, "u");
        // 请求处理结束后到最后一次渲染结束之间的渲染和排版数据
        if (requestHandleEndTime > ffpStartTime && requestHandleEndTime < lastWebViewEndTime) {
            RenderSampleBatch mainRenderTraceAnalyzer = renderBatchFromFfpStart.sliceByTime(requestHandleEndTime, lastWebViewEndTime);
            // The shadow slice runs to FFP end, while the render slice stops at the last render
            // end.
            RenderSampleBatch mainShadowTraceAnalyzer = shadowBatch.sliceByTime(requestHandleEndTime, ffpEndTime);
            if (!mainRenderTraceAnalyzer.isEmpty()) {
                // Both sub-batches are aggregated because their totals are read below. An empty
                // shadow slice returns early from aggregate and is then skipped.
                mainRenderTraceAnalyzer.aggregate();
                mainShadowTraceAnalyzer.aggregate();
                // 请求处理结束后的渲染耗时
                int totalDuration = mainRenderTraceAnalyzer.getTotalDuration(0);
                putDuration(ReportLevel.P1, "msrd", totalDuration);
                // 端内总时长
                putDuration(ReportLevel.P0, "mainRenderDuration", totalDuration + lastUIHandleDuration);
                // 接口响应后的排版耗时
                if (!mainShadowTraceAnalyzer.isEmpty()) {
                    // Shadow stat 9 supplies murbt.
                    putDuration(ReportLevel.P1, "murbt", mainShadowTraceAnalyzer.getTotalDuration(9));
                }
                // 主接口响应后 render.ui 第一次渲染时间
                RenderSample recordFirstUpdate = mainRenderTraceAnalyzer.findFirst(UiUpdateFilter.getInstance());
                if (recordFirstUpdate != null) {
                    putTimestamp(ReportLevel.P1, "mrfr", recordFirstUpdate.startTime);
                }
                // 主接口响应后 shadow.ui 第一次排版时间
                RenderSample recordFirstPatch = mainShadowTraceAnalyzer.findFirst(UiUpdateRecordFilter.getInstance());
                if (recordFirstPatch != null) {
                    putTimestamp(ReportLevel.P1, "murfr", recordFirstPatch.startTime);
                }
                // 请求处理结束后的渲染阶段统计
                reportLoadBatch(ReportLevel.P2, mainRenderTraceAnalyzer, loadStages, "m");
            } else {
                MSCLogger.log("RenderSpendTimeStatistic", "mainShadowTraceAnalyzer is empty");
            }
        } else {
            MSCLogger.log("RenderSpendTimeStatistic", "requestHandleEndTime is invalid");
        }
        // The cssTiming fields are treated as nanoTime values and made relative to FFP start;
        // non-positive ones are dropped.
        putTimestamp(ReportLevel.P0, "parseCssStart", cssTiming.parseStart);
        putTimestamp(ReportLevel.P0, "parseCssEnd", cssTiming.parseEnd);

        // Picks the first sample since FFP start with a positive stat 1 duration.
        RenderSample firstUpdate = renderBatchFromFfpStart.findFirst(UiUpdateCountFilter.getInstance());
        if (firstUpdate != null) {
            putTimestamp(ReportLevel.P0, "receiveFirstRender", firstUpdate.startTime);
        }

        RenderSample firstRender = shadowBatch.findFirst(UiUpdateRecordFilter.getInstance());
        if (firstRender != null) {
            putTimestamp(ReportLevel.P1, "urfr", firstRender.startTime);
        }
    }

    /**
     * Chooses the first extra key whose time is after FFP start, in the order
     * requestHandleEndTime, jsPrefetchEndTime, prefetchEndTime, and tags the source as biz, js or
     * nat. If none qualifies, the field keeps the last value tried and no tags are written.
     */
    private void resolveRequestHandleEnd() {
        long end = getExtraTimestamp("requestHandleEndTime");
        if (end > ffpStartTime) {
            requestHandleSource = "biz";
        } else {
            end = getExtraTimestamp("jsPrefetchEndTime");
            if (end > ffpStartTime) {
                requestHandleSource = "js";
            } else {
                end = getExtraTimestamp("prefetchEndTime");
                if (end > ffpStartTime) {
                    requestHandleSource = "nat";
                }
            }
        }
        requestHandleEndTime = end;
        if (end <= ffpStartTime) {
            MSCLogger.log("RenderSpendTimeStatistic", "requestHandleEndTime is less than ffpStartTime");
            return;
        }
        putTimestamp(ReportLevel.P0, "requestHandleEndTime", end);
        put(ReportLevel.P1, "rhes", requestHandleSource);
    }

    /**
     * For each stage index, writes a duration key and a count key built from the prefix, the stage
     * name, and t or c.
     */
    private void reportBatch(ReportLevel type, RenderSampleBatch shadowBatch, int[] stageIndexes, String prefix) {
        for (int stage : stageIndexes) {
            putDuration(type, prefix + ShadowStageNames.names[stage] + "t", shadowBatch.getTotalDuration(stage));
            putCount(type, prefix + ShadowStageNames.names[stage] + "c", shadowBatch.getTotalCount(stage));
        }
    }

    private void reportLoadBatch(ReportLevel type, RenderSampleBatch shadowBatch, int[] stageIndexes, String prefix) {
        for (int stage : stageIndexes) {
            putDuration(type, prefix + RenderStageNames.names[stage] + "t", shadowBatch.getTotalDuration(stage));
            putCount(type, prefix + RenderStageNames.names[stage] + "c", shadowBatch.getTotalCount(stage));
        }
    }

    /**
     * Converts nanoseconds to whole ms by integer division. Example: 999,999 ns is positive, so it
     * passes the check and is stored as 0.
     */
    private void putDuration(ReportLevel type, String key, int duration) {
        if (duration <= 0) {
            return;
        }
        put(type, key, duration / 1000000);
    }

    /**
     * Example: a timestamp 12,500,000 ns after FFP start is stored as 12. Positive timestamps
     * before FFP start are stored as negative values.
     */
    private void putTimestamp(ReportLevel type, String key, long timestamp) {
        if (timestamp <= 0) {
            return;
        }
        put(type, key, (timestamp - ffpStartTime) / 1000000);
    }

    private void putCount(ReportLevel type, String key, int count) {
        if (count <= 0) {
            return;
        }
        put(type, key, count);
    }

    /**
     * False flags are left out rather than stored.
     */
    private void putFlag(ReportLevel type, String key, boolean flag) {
        if (!flag) {
            return;
        }
        put(type, key, flag);
    }

    /**
     * A key is kept when its level's ordinal is at or below maxLevel's, so a higher configured
     * index admits more levels.
     */
    private void put(ReportLevel type, String key, Object value) {
        if (type.ordinal() <= maxLevel.ordinal()) {
            reportData.put(key, value);
        }
    }

    /**
     * Accepts a Number or a numeric String in epoch ms. Other types, unparsable text, or values at
     * or below zero give -1; valid values are converted to the nanoTime base.
     */
    private long getExtraTimestamp(String key) {
        Object value = extraData.get(key);
        long lvalue = -1;
        if (value instanceof Number) {
            lvalue = ((Number) value).longValue();
        } else if (value instanceof String) {
            try {
                lvalue = Long.parseLong((String) value);
            } catch (NumberFormatException ignore) {
            }
        }
        return lvalue > 0 ? toNanos(lvalue) : -1;
    }

    public Map<String, Object> getReportData() {
        return reportData;
    }
}
