/*
 * Keeps one FPS monitor and one lag detector for each render thread (UI, JS and native modules) in
 * fixed-index arrays that the start methods fill. Attaching or detaching a view starts or stops
 * every created pair, touch events go to every FPS monitor, and stopMonitoring stops them all.
 * When a lag detector fires, its traces are formatted and reported with the FPS info of the
 * monitor in the same slot. Slots whose start method was never called, or whose looper was null,
 * stay null and are skipped by every loop.
 */
package com.meituan.msc.render.fps;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.modules.page.render.rn.MSCFpsHornConfig;
import com.meituan.msc.modules.page.render.rn.RnCombinedCallback;
import com.meituan.msc.modules.page.render.rn.fps.ViewFpsListener;
import com.meituan.msc.modules.page.render.rn.fps.ViewFpsMonitor;
import com.meituan.msc.modules.page.render.rn.lag.LagDetector;
import com.meituan.msc.modules.page.render.rn.lag.LagEvent;
import com.meituan.msc.modules.page.render.rn.lag.LagEventListener;
import com.meituan.msc.modules.page.render.rn.lag.LagEventUtils;
import com.meituan.msc.modules.page.render.rn.lag.LagReporter;
import com.meituan.msc.views.MSCRNView;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听 FPS 和卡顿
 */
public class FpsMonitorHub implements MSCRNView.TouchEventListener {
    /**
     * Size of both arrays; UI, JS and NATIVE_MODULES below are the indexes 0, 1 and 2 into each of
     * them.
     */
    private static final int ALL_RENDER_THREADS_COUNT = 3;
    private static final int UI = 0;
    private static final int JS = 1;
    private static final int NATIVE_MODULES = 2;

    private final ViewFpsMonitor[] fpsMonitors = new ViewFpsMonitor[ALL_RENDER_THREADS_COUNT];
    private final LagDetector[] lagDetectors = new LagDetector[ALL_RENDER_THREADS_COUNT];

    public synchronized void startMainMonitor(Context context, RnCombinedCallback reporter) {
        Looper uiLooper = Looper.getMainLooper();
        // The view monitor is created before the lag detector, so by the time the detector's
        // callback reads fpsMonitors at this index, the slot is filled.
        createViewMonitor(context, uiLooper, reporter, UI);
        createLagDetector(uiLooper, reporter, UI);
    }

    public synchronized void startJsMonitor(ReactContext reactContext, RnCombinedCallback reporter) {
        Looper jsLooper = reactContext.getJSLooper();
        // When the JS looper is null, nothing is created and both JS slots keep whatever an
        // earlier call put there, or stay null.
        if (jsLooper != null) {
            createViewMonitor(reactContext, jsLooper, reporter, JS);
            createLagDetector(jsLooper, reporter, JS);
        }
    }

    public synchronized void startNativeModulesMonitor(ReactContext reactContext, RnCombinedCallback reporter) {
        Looper modulesLooper = reactContext.getNativeModulesLooper();
        if (modulesLooper != null) {
            createViewMonitor(reactContext, modulesLooper, reporter, NATIVE_MODULES);
            createLagDetector(modulesLooper, reporter, NATIVE_MODULES);
        }
    }

    private synchronized void createViewMonitor(Context context, Looper looper, ViewFpsListener listener, int monitorIndex) {
        ViewFpsMonitor fpsMonitor = new ViewFpsMonitor(context, looper, listener);
        fpsMonitors[monitorIndex] = fpsMonitor;
    }

    private synchronized void createLagDetector(Looper looper, LagReporter lagReporter, final int monitorIndex) {
        // Thresholds are read from the shared config each time a detector is created, so config
        // changes only affect detectors created afterwards. fpsLimit is captured here for
        // formatting traces.
        final int fpsLimit = MSCFpsHornConfig.getInstance().getFpsLimit();
        int traceCapacity = MSCFpsHornConfig.getInstance().getTraceCapacity();
        boolean allRootNodeTrace = MSCFpsHornConfig.getInstance().isAllRootNodeTrace();
        long lagStandardMs = MSCFpsHornConfig.getInstance().getLagStandardMs();
        LagDetector lagDetector = new LagDetector(traceCapacity, allRootNodeTrace, lagStandardMs, looper, new LagEventListener() {
            @Override
            public void onLagEvent(long lagMs, String touchEvent, List<LagEvent> traces) {
                ArrayList<String> lagEvents = LagEventUtils.formatTraces(traces, fpsLimit);
                // The slot is read when the lag is reported, not when the detector was created, so
                // a later start call that replaces the monitor makes reports carry the new
                // monitor's FPS info.
                lagReporter.reportLag(fpsMonitors[monitorIndex].getFpsInfo(), touchEvent, lagEvents);
            }
        });
        lagDetectors[monitorIndex] = lagDetector;
    }

    /**
     * Not synchronized like the start methods. It walks all three slots, attaching the view to
     * each created monitor and starting each created detector.
     */
    public void onViewAttached(View view) {
        for (ViewFpsMonitor viewFpsMonitor : fpsMonitors) {
            if (viewFpsMonitor != null) {
                viewFpsMonitor.attach(view);
            }
        }
        for (LagDetector lagDetector : lagDetectors) {
            if (lagDetector != null) {
                lagDetector.start();
            }
        }
    }

    public void onViewDetached(View view) {
        for (ViewFpsMonitor viewFpsMonitor : fpsMonitors) {
            if (viewFpsMonitor != null) {
                viewFpsMonitor.detach(view);
            }
        }

        for (LagDetector lagDetector : lagDetectors) {
            if (lagDetector != null) {
                lagDetector.stop();
            }
        }
    }

    @Override
    public void onTouchEvent(MotionEvent ev) {
        for (ViewFpsMonitor viewFpsMonitor : fpsMonitors) {
            if (viewFpsMonitor != null) {
                viewFpsMonitor.handleTouchEvent(ev);
            }
        }
    }

    /**
     * Calls stop() on the monitors rather than detach. The arrays are left filled, so a later
     * onViewAttached attaches and starts the same monitors and detectors again.
     */
    public void stopMonitoring() {
        for (ViewFpsMonitor fpsMonitor : fpsMonitors) {
            if (fpsMonitor != null) {
                fpsMonitor.stop();
            }
        }

        for (LagDetector lagDetector : lagDetectors) {
            if (lagDetector != null) {
                lagDetector.stop();
            }
        }
    }
}
