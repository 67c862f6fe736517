/*
 * Measures the frame rate of whichever activity is resumed: lifecycle callbacks bind the activity
 * and start sampling on resume, and stop sampling on pause. A Choreographer frame callback on the
 * UI thread adds up frame intervals, and a single-thread scheduled executor turns them into one
 * fps sample per second and resets the counters. A view-tree scroll listener drives the scrolling
 * and scrollIdle flags, which decide which frames also count as scroll frames. Long gaps between
 * frames capture FrameLogger output, and getReport packs the fps samples and these logs into JSON.
 */
package com.meituan.msc.dev.performance;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ScrollingView;
import android.util.Log;
import android.view.Choreographer;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.meituan.msc.common.executor.BackgroundExecutor;
import com.meituan.msc.common.utils.DensityUtil;
import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.modules.page.render.rn.FrameLogger;
import com.meituan.msc.modules.page.render.rn.MSCFpsHornConfig;
import com.sankuai.android.jarvis.Jarvis;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FPS监控
 */
public class FpsMonitor {
    /**
     * Set by init so that a second init call does not register a second set of lifecycle
     * callbacks.
     */
    private static volatile boolean initialized;
    /**
     * volatile so the double-checked locking in getInstance does not hand out a partly built
     * instance.
     */
    private static volatile FpsMonitor instance;
    /**
     * True between startSampling and stopSampling; it makes both calls no-ops when repeated, and
     * clearing it makes doFrame stop re-posting itself.
     */
    private boolean monitoring = false;
    /**
     * Set on the first scroll event and cleared 80 ms after the last one; doFrame reads it to also
     * add each interval to the scroll counters.
     */
    private boolean scrolling = false;
    /**
     * -1 means the refresh rate has not been read yet; once set, it caps every computed fps value.
     */
    private float refreshRate = -1;
    /**
     * Position from the previous setScrollView call; only lastX is compared, to guess the scroll
     * direction.
     */
    private float lastX;
    private float lastY;

    /**
     * Becomes true after scrolling has paused for 80 ms. Scroll fps is recorded only while it is
     * true.
     */
    private boolean scrollIdle;

    /**
     * Weak references, so the monitor does not keep a finished activity or a detached scroll view
     * in memory.
     */
    private WeakReference<Activity> activityRef;

    private WeakReference<View> scrollViewRef;
    private boolean horizontal;

    /**
     * Counters and sample lists are read by the UI-thread frame callback and by the recalculation
     * thread, so FrameSampler's methods synchronize on the sampler.
     */
    private FrameSampler sampler = new FrameSampler();
    private final ScrollListener scrollListener = new ScrollListener();
    /**
     * Main-thread handler used only for the 80 ms idle timer in ScrollListener.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A new executor is created on each startSampling and shut down in stopSampling.
     */
    private ScheduledExecutorService recalcExecutor;
    private ScheduledFuture<?> recalcFuture;

    private FpsMonitor() {
    }

    public static FpsMonitor getInstance() {
        if (instance == null) {
            synchronized (FpsMonitor.class) {
                if (instance == null) {
                    instance = new FpsMonitor();
                }
            }
        }
        return instance;
    }

    public static void init(Context context) {
        if (!initialized) {
            initialized = true;
            getInstance().registerLifecycle(context);
        }
    }

    /**
     * Returns 0 when no live activity is bound; otherwise it returns the activity's display
     * density.
     */
    public float getScale() {
        if (!isActivityAlive()) {
            return 0f;
        }
        return DensityUtil.getDensity(activityRef.get());
    }

    private boolean isActivityAlive() {
        return activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing() && !activityRef.get().isDestroyed();
    }

    private boolean hasScrollView() {
        return scrollViewRef != null && scrollViewRef.get() != null;
    }

    public void setActivity(Activity activity) {
        // The listener moves only when the activity changes: removal runs while activityRef still
        // points at the old activity, then the listener is added to the new activity's decor view.
        if (activityRef == null || activityRef.get() != activity) {
            // 打印当前页面和新的activity
            Log.d("FPSMonitor", activityRef == null || activityRef.get() == null ? "null" : activityRef.get().toString());
            removeScrollListener();
            activityRef = new WeakReference<>(activity);
            addScrollListener();
            Log.d("FPSMonitor", activity.toString());
        }
        // Called on every setActivity, but it only does work while refreshRate is still -1, so the
        // first activity's display sets the value for later ones.
        initRefreshRate();
    }

    private void initRefreshRate() {
        if (refreshRate == -1) {
            if (isActivityAlive()) {
                WindowManager windowManager = activityRef.get().getWindowManager();
                if (windowManager != null) {
                    Display display = windowManager.getDefaultDisplay();
                    if (display != null) {
                        refreshRate = display.getRefreshRate();
                    }
                }
            }
            // Covers both no live activity and a display that reports 0; for example, a reported 0
            // becomes 60.
            if (refreshRate <= 0) {
                refreshRate = 60.0f;
            }
        }
    }

    private void registerLifecycle(Context context) {
        // The cast requires the application context to be an Application.
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // setActivity must run first, because startSampling returns without starting
                // unless the bound activity is alive.
                setActivity(activity);
                startFpsMonitor();
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                // The report returned here is only logged, because the callback discards it.
                stopFpsMonitor();
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    /**
     * 开启采样
     */
    public int startFpsMonitor() {
        Log.d("FPSMonitor", "startMonitorFPS");
        startSampling();
        // Returns the offset of the last recorded scroll view in dp, or 0 when none is recorded.
        return getScrollOffset();
    }

    /**
     * 停止采样
     */
    public JSONObject stopFpsMonitor() {
        // The report is built before stopSampling because stopSampling clears the samples;
        // swapping the two calls would give empty arrays.
        JSONObject jsonObject = getReport();
        stopSampling();
        Log.d("FPSMonitor", "stopMonitorFPS: " + jsonObject.toString());
        return jsonObject;
    }

    public int getScrollOffset() {
        if (isActivityAlive() && hasScrollView()) {
            Activity activity = activityRef.get();
            View view = scrollViewRef.get();
            // Only the ScrollingView branch uses the guessed direction; ScrollView always reports
            // its Y offset and HorizontalScrollView its X offset.
            if (view instanceof ScrollingView) {
                if (horizontal) {
                    return (int) DensityUtil.pxToDp(activity, ((ScrollingView) view).computeHorizontalScrollOffset() * 1.0);
                } else {
                    return (int) DensityUtil.pxToDp(activity, ((ScrollingView) view).computeVerticalScrollOffset() * 1.0);
                }
            } else if (view instanceof ScrollView) {
                return (int) DensityUtil.pxToDp(activity, ((ScrollView) view).getScrollY());
            } else if (view instanceof HorizontalScrollView) {
                return (int) DensityUtil.pxToDp(activity, ((HorizontalScrollView) view).getScrollX());
            }
        }
        return 0;
    }

    public void startSampling() {
        if (monitoring || !isActivityAlive()) {
            return;
        }
        monitoring = true;
        scrollIdle = false;
        // sampler.start must run on the UI thread, because Choreographer.getInstance returns the
        // choreographer of the calling thread and needs that thread to have a Looper.
        BackgroundExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sampler.start();
            }
        });
        recalcExecutor = Jarvis.newSingleThreadScheduledExecutor("recalculateThread");
        // The first tick is at 1 s, but the sampler's first frame callback is itself delayed 1000
        // ms, so that tick usually finds no frames, gives -1, and is dropped.
        recalcFuture = recalcExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                recalculate();
            }
        }, 1000, 1000, TimeUnit.MILLISECONDS);
        addScrollListener();
    }

    public void stopSampling() {
        if (!monitoring) {
            return;
        }
        // cancel(true) interrupts a recalculation that is running, and shutdown then lets the
        // worker thread end.
        recalcFuture.cancel(true);
        recalcExecutor.shutdown();
        removeScrollListener();
        // Only the sample lists are emptied here; the frame counters are reset by the next
        // sampler.start.
        clearSamples();
        monitoring = false;
        // Forgets the scroll view, so getScrollOffset returns 0 until setScrollView is called
        // again.
        if (scrollViewRef != null) {
            scrollViewRef.clear();
        }
    }

    public void setScrollView(View scrollView, float x, float y) {
        scrollViewRef = new WeakReference<>(scrollView);
        // For example, a previous call with (0, 120) followed by (0, 300) leaves horizontal false,
        // while a following call with (50, 300) sets it true; lastX starts at 0.
        horizontal = lastX != x; // X 变化视为横向滚动
        lastX = x;
        lastY = y;
    }

    private void recalculate() {
        sampler.recordSample();
    }

    private void clearSamples() {
        sampler.clear();
    }

    /**
     * "FPS" holds the per-second overall samples and "ANR" holds one entry per long frame gap;
     * both arrays are copies taken under the sampler lock.
     */
    public JSONObject getReport() {
        JSONObject report = new JSONObject();
        try {
            report.put("FPS", new JSONArray(sampler.getFpsSamples()));
            report.put("ANR", new JSONArray(sampler.getFrameLogs()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return report;
    }

    private void addScrollListener() {
        // Does nothing without a live activity or a window; exceptions from the view-tree observer
        // are swallowed.
        if (!isActivityAlive()) {
            return;
        }
        Window window = activityRef.get().getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView != null) {
            try {
                decorView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
            } catch (Exception ignored) {
            }
        }
    }

    private void removeScrollListener() {
        if (!isActivityAlive()) {
            return;
        }
        Window window = activityRef.get().getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView != null) {
            try {
                decorView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns an empty object when no live activity is bound; the display metrics are refreshed
     * from the activity before the width and height are read.
     */
    public JSONObject getScreenInfo() {
        JSONObject screenInfo = new JSONObject();
        if (isActivityAlive()) {
            try {
                DisplayUtil.updateDisplayMetrics(activityRef.get());
                screenInfo.put("width", DisplayUtil.getRealScreenWidth());
                screenInfo.put("height", DisplayUtil.getRealScreenHeight());
                screenInfo.put("scale", DensityUtil.getDensity(activityRef.get()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("FPSMonitor", "screeninfo: " + screenInfo.toString());
        }
        return screenInfo;
    }

    /**
     * Debounces scroll events: each event cancels the pending idle callback and posts it again 80
     * ms later, so events at 0, 30 and 60 ms lead to idle at 140 ms.
     */
    private class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
        // 连续80ms没有滚动 认为开始空闲
        private Runnable idleCallback = new Runnable() {
            @Override
            public void run() {
                scrolling = false;
                scrollIdle = true;
            }
        };

        @Override
        public void onScrollChanged() {
            mainHandler.removeCallbacks(idleCallback);
            if (!scrolling) {
                scrolling = true;
            }
            mainHandler.postDelayed(idleCallback, 80);
        }
    }

    private class FrameSampler implements Choreographer.FrameCallback {
        private ArrayList<Double> fpsSamples = new ArrayList<>();
        private ArrayList<Double> scrollFpsSamples = new ArrayList<>();
        private ArrayList<JSONObject> frameLogs = new ArrayList<>();
        /**
         * Assigned in start on the UI thread and used by doFrame to re-post the callback.
         */
        private volatile Choreographer choreographer = null;
        // 用于分析ANR
        private volatile FrameLogger frameLogger = new FrameLogger();
        /**
         * 0 means there is no baseline yet, so the first frame after start or after each
         * recordSample only sets it, and that interval is not counted.
         */
        private long lastFrameTime = 0L;
        private long totalFrameTime = 0L;
        private int frameCount = 0;
        private int scrollFrameCount = 0;
        private long scrollFrameTime = 0L;

        @Override
        public synchronized void doFrame(long frameTimeNanos) {
            // Returning here without re-posting ends the callback chain once monitoring stops or
            // the activity goes away.
            if (!monitoring || !isActivityAlive()) {
                return;
            }
            if (lastFrameTime == 0) {
                lastFrameTime = frameTimeNanos;
            } else {
                // The gap is measured in nanoseconds against the threshold from MSCFpsHornConfig;
                // each log entry records whether a scroll was in progress.
                if (frameTimeNanos - lastFrameTime > MSCFpsHornConfig.getInstance().getFrameLogThreshold()) {
                    // 帧间隔超过阈值时记录一次frameLogger
                    ArrayList<String> log = frameLogger.getLogs();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("isScroll", scrolling);
                        jsonObject.put("log", log);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    frameLogs.add(jsonObject);
                }
                // Only positive gaps are counted; scroll frames are added to the overall totals as
                // well as to the scroll counters.
                if (frameTimeNanos - lastFrameTime > 0) {
                    totalFrameTime += frameTimeNanos - lastFrameTime;
                    frameCount += 1;
                    if (scrolling) {
                        scrollFrameTime += frameTimeNanos - lastFrameTime;
                        scrollFrameCount += 1;
                    }
                }
                lastFrameTime = frameTimeNanos;
            }
            // The logger is cancelled and scheduled again on every frame, using the configured
            // delay.
            frameLogger.cancel();
            frameLogger.schedule(MSCFpsHornConfig.getInstance().getFrameLogDelay());
            choreographer.postFrameCallback(this);
        }

        void start() {
            resetCounters();
            choreographer = Choreographer.getInstance();
            // The first callback comes 1000 ms after start; doFrame then re-posts itself every
            // frame.
            choreographer.postFrameCallbackDelayed(this, 1000);
        }

        synchronized void resetCounters() {
            lastFrameTime = 0L;
            totalFrameTime = 0L;
            frameCount = 0;
            scrollFrameCount = 0;
            scrollFrameTime = 0L;
        }

        synchronized void clear() {
            fpsSamples.clear();
            scrollFpsSamples.clear();
            frameLogs.clear();
        }

        /**
         * Each sample covers the frames since the previous tick, because the counters are reset
         * right after the sample is computed.
         */
        synchronized void recordSample() {
            double fps = computeFps();
            if (fps > 0) {
                fpsSamples.add(fps);
            }
            double scrollFps = computeScrollFps();
            if (scrollFps > 0) {
                scrollFpsSamples.add(scrollFps);
            }
            resetCounters();
        }

        double computeFps() {
            double fps;
            if (frameCount > 0 && totalFrameTime > 0) {
                // For example, 58 intervals totalling 1,000,000,000 ns give 58.0; 62 intervals
                // over the same time on a 60 Hz display give 62.0, which is capped to 60.
                fps = (1e9 * frameCount) / totalFrameTime;
                if (fps > refreshRate) {
                    fps = refreshRate;
                }
            } else {
                fps = -1;
            }
            return fps;
        }

        double computeScrollFps() {
            // scrollIdle is set true after the first pause in scrolling and reset only by
            // startSampling, so after that pause every tick with scroll frames records a scroll
            // sample.
            if (scrollIdle) {
                long scrollTime = scrollFrameTime;
                int scrollCount = scrollFrameCount;
                if (scrollCount > 0 && scrollTime > 0) {
                    double scrollFps = (1e9 * scrollCount) / scrollTime;
                    if (scrollFps > refreshRate) {
                        scrollFps = refreshRate;
                    }
                    return scrollFps;
                }
            }
            return -1;
        }

        /**
         * Returns a copy, so callers can iterate it outside the lock while doFrame keeps adding.
         */
        synchronized ArrayList<Double> getFpsSamples() {
            return new ArrayList<>(fpsSamples);
        }

        synchronized ArrayList<JSONObject> getFrameLogs() {
            return new ArrayList<>(frameLogs);
        }
    }
}
