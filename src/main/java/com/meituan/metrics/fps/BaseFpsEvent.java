package com.meituan.metrics.fps;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.FrameMetrics;

import com.meituan.metrics.model.BaseMetric;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * A frame-rate measurement of one page over a period: it is fed the cost of each frame (the time
 * since the frame before) and works out the frame rate, the lowest frame rate of any whole second,
 * the longest frame, and the share of time spent in slow frames (two frame intervals or more) and
 * in critically slow ones (five or more). A frame interval is normalFrameCostNanos (60 Hz).
 */
public abstract class BaseFpsEvent extends BaseMetric {
    static final long NANOS_PER_SECOND = 1_000_000_000L;

    protected final String page;
    protected final String pageNickname;
    protected final DecimalFormat formatter = new DecimalFormat("0.00");
    protected long normalFrameCostNanos = NANOS_PER_SECOND / 60;

    protected double scrollHitchRatio = -1;
    protected double slowTimeRatio;
    protected double criticalSlowTimeRatio;
    protected double minFps = -1;
    protected long longestJank;
    protected int frameMetricsCount;

    private long totalCostNanos;
    private int totalFrames;
    private long slowCostNanos;
    private long criticalCostNanos;
    private long windowCostNanos;
    private int windowFrames;

    protected BaseFpsEvent(String page, String pageNickname, int type) {
        this.page = page;
        this.pageNickname = pageNickname;
        this.type = type;
    }

    /** One frame that cost frameCostNanos; non-positive costs are ignored. */
    public void onFrame(long frameCostNanos) {
        if (frameCostNanos <= 0) {
            return;
        }
        totalCostNanos += frameCostNanos;
        totalFrames++;
        if (frameCostNanos >= 2 * normalFrameCostNanos) {
            slowCostNanos += frameCostNanos;
        }
        if (frameCostNanos >= 5 * normalFrameCostNanos) {
            criticalCostNanos += frameCostNanos;
        }
        longestJank = Math.max(longestJank, frameCostNanos);
        windowCostNanos += frameCostNanos;
        windowFrames++;
        if (windowCostNanos >= NANOS_PER_SECOND) {
            double fps = windowFrames * (double) NANOS_PER_SECOND / windowCostNanos;
            minFps = minFps < 0 ? fps : Math.min(minFps, fps);
            windowCostNanos = 0;
            windowFrames = 0;
        }
        onFrameCost(frameCostNanos);
    }

    /** What a subclass adds for each frame. */
    void onFrameCost(long frameCost) {
    }

    /** The per-stage timings of a frame, where the platform gives them (API 24+). */
    @RequiresApi(api = Build.VERSION_CODES.N)
    void onFrameMetrics(FrameMetrics frameMetrics, int idx) {
        frameMetricsCount++;
    }

    public void computeRatio() {
        if (totalCostNanos > 0) {
            slowTimeRatio = slowCostNanos / (double) totalCostNanos;
            criticalSlowTimeRatio = criticalCostNanos / (double) totalCostNanos;
        }
    }

    public void restart() {
        totalCostNanos = 0;
        totalFrames = 0;
        slowCostNanos = 0;
        criticalCostNanos = 0;
        windowCostNanos = 0;
        windowFrames = 0;
        longestJank = 0;
        minFps = -1;
        frameMetricsCount = 0;
        slowTimeRatio = 0;
        criticalSlowTimeRatio = 0;
    }

    /** Frames per second over the whole period; 0 before any frame. */
    public double getFps() {
        return totalCostNanos <= 0 ? 0 : totalFrames * (double) NANOS_PER_SECOND / totalCostNanos;
    }

    public int getFrameCount() {
        return totalFrames;
    }

    /** What the measurement reports besides its value, as tags. */
    public Map<String, Object> getMetrics() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageName", page);
        if (pageNickname != null) {
            map.put("pageNickname", pageNickname);
        }
        map.put("frameCount", totalFrames);
        map.put("totalTime", totalCostNanos / 1_000_000);
        return map;
    }

    @Override
    public Map<String, Object> getTags() {
        return getMetrics();
    }

    public abstract void writeJson(JSONObject json) throws JSONException;

    public abstract String getMetricName();

    @Override
    public String getType() {
        return getMetricName();
    }

    @Override
    public String getPageName() {
        return page;
    }

    @Override
    protected void appendTo(JSONObject json) throws JSONException {
        writeJson(json);
    }
}
