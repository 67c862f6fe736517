/*
 * Measures how much of a scroll's wall time went beyond the normal frame cost, and reports that
 * share as the scroll hitch ratio. Per-frame costs arrive through onFrameCost and are summed, and
 * computeRatio turns the sums into the ratio that getValue, isValid, getMetrics and writeJson
 * expose. restart clears the sums for a new measurement. On API 24 and later, when the config flag
 * was on at construction, each FrameMetrics sample is also sorted by the nested aggregator into 10
 * ms histograms, which getMetrics attaches as text. A config listener keeps two static flags
 * current, and in debug mode a shared scheduled thread pushes each live event to the frame event
 * listener.
 */
package com.meituan.metrics.fps;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.SparseIntArray;
import android.view.FrameMetrics;

import com.meituan.android.common.metricx.config.MetricXConfigBean;
import com.meituan.android.common.metricx.config.MetricXConfigManager;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.util.MetricItemFactory;
import com.meituan.metrics.util.MetricsUtil;
import com.sankuai.android.jarvis.Jarvis;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrollHitchEvent extends BaseFpsEvent {

    /**
     * Sum of the frameCost values received since the last restart; this is the denominator of the
     * hitch ratio.
     */
    private long scrollWallTime;
    /**
     * Sum of the base class's normalFrameCostNanos, added once per frame since the last restart;
     * computeRatio divides it by scrollWallTime and subtracts the result from one.
     */
    private long scrollNormalFrameTime;
    private int frameCount;

    private long sumFrameCostNanos;
    private long sumNormalFrameNanos;

    /**
     * Created only on API 24+ when aggregatorEnabled is true at construction. When it is null, no
     * histograms are collected or reported.
     */
    private FrameMetricsAggregator frameMetricsAggregator;
    /**
     * Weak, so a finished activity can be collected; once the reference is cleared, getMetrics
     * skips fragment names and tags.
     */
    protected WeakReference<Activity> activityRef;

    /**
     * Both flags start false until a config arrives and are written by the listener registered
     * below. aggregatorEnabled is read only when an event is built, so later changes affect only
     * new events; crossEnabled is read on every getMetrics call.
     */
    private static boolean aggregatorEnabled;
    private static boolean crossEnabled;

    private static ScheduledExecutorService debugExecutor;

    /**
     * Lazily creates one executor that all events share. It is synchronized so that two events
     * built at the same time on different threads do not each create an executor.
     */
    private static synchronized ScheduledExecutorService getDebugExecutor() {
        if (debugExecutor == null) {
            debugExecutor = Jarvis.newSingleThreadScheduledExecutor("ScrollHitchFrameEvent");
        }
        return debugExecutor;
    }

    static {
        // Registered once, when the class loads, so every config change updates the flags for all
        // instances.
        MetricXConfigManager.getInstance().register(new MetricXConfigManager.ConfigChangedListener() {
            @Override
            public void onConfigChanged(@NonNull MetricXConfigBean bean) {
                aggregatorEnabled = bean.frameMetricsAggregatorEnable;
                crossEnabled = bean.crossEnable;
            }
        });
    }

    public ScrollHitchEvent(String page, String pageNickname, int type, Activity activity) {
        super(page, pageNickname, type);
        this.activityRef = new WeakReference<>(activity);
        // The mask turns on the total, input, layout/measure, delay and animation histograms;
        // draw, sync, command issue and swap stay off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && aggregatorEnabled) {
            frameMetricsAggregator = new FrameMetricsAggregator((1 << FrameMetricsAggregator.TOTAL_DURATION) |
                    (1 << FrameMetricsAggregator.INPUT_DURATION) | (1 << FrameMetricsAggregator.LAYOUT_MEASURE_DURATION) |
                    (1 << FrameMetricsAggregator.DELAY_DURATION) | (1 << FrameMetricsAggregator.ANIMATION_DURATION));
        }

        if (MetricsManager.debug) {
            // In debug mode this event is pushed to the frame listener every 200 ms from a
            // shared separate thread while the event is still reachable.
            final WeakReference<ScrollHitchEvent> eventRef = new WeakReference<>(this);
            // The one-element array lets the task reach its own future. Holding its lock while the
            // future is stored means any cancel in the task waits until futureRef[0] is set. The
            // task can start at once because the initial delay is zero.
            final ScheduledFuture<?>[] futureRef = new ScheduledFuture<?>[1];
            synchronized (futureRef) {
                futureRef[0] = getDebugExecutor()
                    .scheduleAtFixedRate(new Runnable() {
                        @Override
                        public void run() {
                            // The task holds the event only weakly, so it never keeps the event
                            // alive; after the event is collected, the task cancels itself without
                            // interrupting.
                            ScrollHitchEvent event = eventRef.get();
                            if (event == null) {
                                synchronized (futureRef) {
                                    futureRef[0].cancel(false);
                                }
                                return;
                            }
                            MetricsManager.getInstance().getFrameEventListener().onFrameEvent(event);
                        }
                    }, 0L, 200, TimeUnit.MILLISECONDS);
            }
        }
    }

    @Override
    public boolean isValid() {
        // With no frame time summed, computeRatio computes 0f / 0, which is NaN; Math.max keeps
        // NaN, and NaN >= 0 is false, so such an event is invalid.
        return scrollHitchRatio >= 0;
    }

    @Override
    public double getValue() {
        return scrollHitchRatio;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    void onFrameMetrics(FrameMetrics frameMetrics, int idx) {
        // The base class handling runs first; the sample is then bucketed only if an aggregator
        // exists.
        super.onFrameMetrics(frameMetrics, idx);
        if (frameMetricsAggregator != null) {
            frameMetricsAggregator.aggregate(frameMetrics, idx);
        }
    }

    @Override
    void onFrameCost(long frameCost) {
        // Each call adds one frame's normal cost and its actual cost. Example: frames costing 16,
        // 16 and 50 ms against a normal 16 ms each give 48 ms of normal time against 82 ms of wall
        // time.
        scrollNormalFrameTime += normalFrameCostNanos;
        scrollWallTime += frameCost;
        frameCount++;
        if (MetricsManager.debug) {
            sumFrameCostNanos += frameCost;
            sumNormalFrameNanos += normalFrameCostNanos;
        }
    }

    @Override
    public void computeRatio() {
        super.computeRatio();
        // With the sums from the example above, 1 - 48/82 ≈ 0.41. The floor at 0 covers frames
        // that ran faster than normal, so the result lies between 0 and 1, or is NaN when nothing
        // was summed.
        scrollHitchRatio = Math.max(0, 1 - scrollNormalFrameTime * 1f / scrollWallTime);
    }

    @Override
    public void restart() {
        // Only the scroll sums and the frame count are zeroed here; the aggregator's histograms
        // are not cleared.
        super.restart();

        scrollNormalFrameTime = 0;
        scrollWallTime = 0;
        frameCount = 0;
    }

    @Override
    public Map<String, Object> getMetrics() {
        // Adds the scroll fields to the base map. scrollHitchRatio reflects the last computeRatio
        // call, and the sums are reported as of this call.
        Map<String, Object> map = super.getMetrics();
        map.put("slowTimeRatio", slowTimeRatio);
        map.put("scrollHitchRatio", scrollHitchRatio);
        map.put("criticalSlowTimeRatio", criticalSlowTimeRatio);
        map.put("scrollWallTime", scrollWallTime);
        map.put("scrollNormalFrameTime", scrollNormalFrameTime);
        map.put("frameCountNew", frameCount);
        map.put("normalFrameCostNanos", normalFrameCostNanos);
        // Histograms are attached only after the base class has counted at least one FrameMetrics
        // sample.
        if (frameMetricsCount > 0) {
            appendAggregatorMetrics(map);
        }

        // longest jank expressed in missed 60Hz frames
        double delta = Math.max(longestJank * 1.0 / 1_000_000_000 / 0.016666666666666666 - 1, 0);

        // Example: a longestJank of 50,000,000 ns is 0.05 s; 0.05 / 0.016667 gives 3 frames, minus
        // the one frame that was due anyway, gives 2. Anything shorter than one frame floors at 0.
        map.put("longestJankTime", delta);

        // A minFps of -1 or less falls back to the current getFps value, so minFPS is always
        // present in the map.
        if(Double.compare(minFps, -1) > 0) {
            map.put("minFPS", minFps);
        } else {
            map.put("minFPS", getFps());
        }
        map.put("fps", getFps());

        Activity activity = (this.activityRef == null) ? null : this.activityRef.get();
        if (activity != null) {
            // crossEnabled selects the cross variants of the fragment-name and tag lookups. A null
            // name or an empty tag map adds nothing.
            String fragments = crossEnabled ? MetricsUtil.getCrossFragmentNames(activity) : MetricsUtil.getFragmentNames(activity);
            Map<String, Object> cases = crossEnabled ? MetricsUtil.getCrossTags(activity, "fps_scroll") : MetricsUtil.getTags(activity, "fps_scroll");
            if (fragments != null) {
                map.put("fragmentName", fragments);
            }
            if (cases != null && cases.size() > 0) {
                map.putAll(cases);
            }
        }
        return map;
    }

    private void appendAggregatorMetrics(Map<String, Object> map) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (frameMetricsAggregator != null) {
                // The array always has nine slots. Indices 0 to 7 get the names below; index 8
                // (animation) has no case and is left out. Slots whose mask bit is off hold null
                // and are stored as null.
                SparseIntArray[] histograms = frameMetricsAggregator.getHistograms();
                if (histograms != null && histograms.length > 0) {
                    Map<String, SparseIntArray> data = new HashMap<>();
                    for (int i = 0; i < histograms.length; i++) {
                        switch (i) {
                            case 0:
                                data.put("total", histograms[i]);
                                break;
                            case 1:
                                data.put("input", histograms[i]);
                                break;
                            case 2:
                                data.put("layout_measure", histograms[i]);
                                break;
                            case 3:
                                data.put("draw", histograms[i]);
                                break;
                            case 4:
                                data.put("sync", histograms[i]);
                                break;
                            case 5:
                                data.put("command", histograms[i]);
                                break;
                            case 6:
                                data.put("swap", histograms[i]);
                                break;
                            case 7:
                                data.put("delay", histograms[i]);
                                break;
                        }
                    }
                    // The histogram map is stored as its toString text, not as nested objects.
                    map.put("frameMetricsAggregator", data.toString());
                }
            }
        }
    }

    @Override
    public void writeJson(JSONObject json) throws JSONException {
        JSONArray list = new JSONArray();
        JSONObject params = new JSONObject();
        params.put("pageName", getPageName());
        // Emits one item whose value is the formatted ratio and whose only parameter is the page
        // name; the item name matches getMetricName.
        list.put(MetricItemFactory.create("mobile.fps.scroll.avg.v2.n", formatter.format(getValue()), params, type));
        json.put("metrics", list);
    }

    @Override
    public String getMetricName() {
        return "mobile.fps.scroll.avg.v2.n";
    }

    /**
     * Counts FrameMetrics durations into per-kind histograms keyed by 10 ms bucket. Only kinds
     * whose bit is set in the mask get a histogram and are read.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    static class FrameMetricsAggregator {

        // Indices into the histograms array; each histogram holds
        // [ 0ms - 1000ms ] buckets in 10ms intervals
        static final public int TOTAL_DURATION = 0;
        static final public int INPUT_DURATION = 1;
        static final public int LAYOUT_MEASURE_DURATION = 2;
        static final public int DRAW_DURATION = 3;
        static final public int SYNC_DURATION = 4;
        static final public int COMMAND_ISSUE_DURATION = 5;
        static final public int SWAP_BUFFERS_DURATION = 6;
        static final public int DELAY_DURATION = 7;
        static final public int ANIMATION_DURATION = 8;

        // The total number of elements in the histograms[] array.
        static final public int NUM_DURATIONS = 9;
        // An array capable of storing each kind of frame duration
        private SparseIntArray[] histograms = new SparseIntArray[NUM_DURATIONS];

        // Should be or'd combination of (1 << *_DURATION)
        private int enabledMask;

        /**
         * Allocates a histogram only for each index whose bit is set. For example, mask 391 (bits
         * 0, 1, 2, 7 and 8) fills slots 0, 1, 2, 7 and 8, and the other slots stay null.
         */
        public FrameMetricsAggregator(int mask) {
            this.enabledMask = mask;
            for (int i = 0; i <= NUM_DURATIONS - 1; i++) {
                if (histograms[i] == null) {
                    if ((enabledMask & (1 << i)) != 0) {
                        histograms[i] = new SparseIntArray();
                    }
                }
            }
        }

        /**
         * Mask 1 is bit 0 alone, so only total duration is collected.
         */
        public FrameMetricsAggregator() {
            this(1);
        }

        public SparseIntArray[] getHistograms() {
            return histograms;
        }

        /**
         * Each enabled kind reads the matching FrameMetrics value; DELAY_DURATION is fed from
         * UNKNOWN_DELAY_DURATION.
         */
        public void aggregate(FrameMetrics frameMetrics, int n) {
            if ((enabledMask & (1 << TOTAL_DURATION)) != 0) {
                addToBucket(histograms[TOTAL_DURATION], frameMetrics.getMetric(FrameMetrics.TOTAL_DURATION));
            }
            if ((enabledMask & (1 << INPUT_DURATION)) != 0) {
                addToBucket(histograms[INPUT_DURATION], frameMetrics.getMetric(FrameMetrics.INPUT_HANDLING_DURATION));
            }
            if ((enabledMask & (1 << LAYOUT_MEASURE_DURATION)) != 0) {
                addToBucket(histograms[LAYOUT_MEASURE_DURATION], frameMetrics.getMetric(FrameMetrics.LAYOUT_MEASURE_DURATION));
            }
            if ((enabledMask & (1 << DRAW_DURATION)) != 0) {
                addToBucket(histograms[DRAW_DURATION], frameMetrics.getMetric(FrameMetrics.DRAW_DURATION));
            }
            if ((enabledMask & (1 << SYNC_DURATION)) != 0) {
                addToBucket(histograms[SYNC_DURATION], frameMetrics.getMetric(FrameMetrics.SYNC_DURATION));
            }
            if ((enabledMask & (1 << DELAY_DURATION)) != 0) {
                addToBucket(histograms[DELAY_DURATION], frameMetrics.getMetric(FrameMetrics.UNKNOWN_DELAY_DURATION));
            }
            if ((enabledMask & (1 << COMMAND_ISSUE_DURATION)) != 0) {
                addToBucket(histograms[COMMAND_ISSUE_DURATION], frameMetrics.getMetric(FrameMetrics.COMMAND_ISSUE_DURATION));
            }
            if ((enabledMask & (1 << SWAP_BUFFERS_DURATION)) != 0) {
                addToBucket(histograms[SWAP_BUFFERS_DURATION], frameMetrics.getMetric(FrameMetrics.SWAP_BUFFERS_DURATION));
            }
            if ((enabledMask & (1 << ANIMATION_DURATION)) != 0) {
                addToBucket(histograms[ANIMATION_DURATION], frameMetrics.getMetric(FrameMetrics.ANIMATION_DURATION));
            }
        }

        /**
         * FrameMetrics values are in nanoseconds. Values above 1 s are clamped to 1 s, then
         * floored to a 10 ms bucket keyed in ms. Example: 23,500,000 ns / 10,000,000 = 2, times 10
         * gives key 20; the clamp caps the key at 1000.
         */
        void addToBucket(SparseIntArray buckets, long value) {
            if (buckets == null) {
                return;
            }
            long mostReasonableLimit = (long) 1E9;
            if (value > mostReasonableLimit) {
                value = mostReasonableLimit;
            }
            int key = (int) ((value / 1_0000_000) * 10);
            // Skip negative durations
            if (value < 0 || key < 0) {
                return;
            }
            // SparseIntArray.get returns 0 for a missing key, so the first hit in a bucket stores
            // 1.
            buckets.put(key, buckets.get(key) + 1);
        }
    }
}
