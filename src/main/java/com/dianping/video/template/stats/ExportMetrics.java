/*
 * Mutable record of one export: outcome, output size, clip usage, stage timings and device
 * details, filled field by field by the exporting code. fillFromConfig copies size and duration
 * and counts enabled and disabled entries, while the add methods add to per-stage counts and
 * nanosecond totals.
 */
package com.dianping.video.template.stats;

import android.content.Context;
import android.os.Build;

import com.dianping.video.template.model.TemplateConfig;
import com.dianping.video.template.model.wrapper.TimelineModel;
import com.dianping.video.util.MediaTrackUtils;

import java.util.List;

public class ExportMetrics {

    public String taskId = "-1";
    public int status;
    public long totalTime;
    public String message;

    // 输出信息
    public int width;
    public int height;
    public long duration;

    public int usedCount;
    public int skippedCount;
    public boolean hardwareAccelerated;

    // 耗时统计
    public int encodeCount;
    public long encodeCostNs;

    public int frameCount;
    public long frameCostNs;

    public int renderCount;
    public long renderCostNs;

    public int errorCode;
    public String errorDetail;
    public int retryCount;

    // 设备信息
    public int deviceLevel;
    public String deviceModel;
    public String hardware;
    public int cpuCores;

    public ExportMetrics() {
        hardware = Build.HARDWARE;
    }

    public void setStatus(String tid, int status, String msg) {
        this.status = status;
        // The task id is stored only for status 3; any other status keeps the previous id, which
        // starts as "-1".
        if (status == 3) this.taskId = tid;
        this.message = msg;
    }

    public void fillFromConfig(TemplateConfig config, Context context) {
        width = config.getWidth();
        height = config.getHeight();
        duration = config.getDuration();
        deviceLevel = MediaTrackUtils.getDefaultFlags(context);
        deviceModel = MediaTrackUtils.getHdrTypes(context);
        skippedCount = 0;
        usedCount = 0;

        List<TimelineModel> overlay = config.getOverlays();
        // Overlays and clips share both counters: two enabled overlays and one disabled clip give
        // usedCount 2 and skippedCount 1.
        for (TimelineModel tl : overlay) {
            if (tl.isEnabled()) {
                usedCount++;
            } else {
                skippedCount++;
            }
        }

        List<TimelineModel> clips = config.getClips();
        for (TimelineModel tl : clips) {
            if (tl.isEnabled()) {
                usedCount++;
            } else {
                skippedCount++;
            }
        }
    }

    public void reset() {
        // Clears only the timing and retry counters; size, status, usage and device fields keep
        // their values.
        totalTime = 0;
        encodeCostNs = 0;
        encodeCount = 0;
        frameCostNs = 0;
        frameCount = 0;
        renderCostNs = 0;
        renderCount = 0;
        retryCount = 0;
    }

    /**
     * Costs add up in nanoseconds, so the average is cost divided by count: three frames totalling
     * 30,000,000 ns average 10 ms.
     */
    public void addFrame(long cost) {
        frameCount += 1;
        frameCostNs += cost;
    }

    public void addEncode(long cost) {
        encodeCostNs += cost;
        encodeCount += 1;
    }

    public void addRender(long cost) {
        renderCostNs += cost;
        renderCount += 1;
    }
}
