/*
 * Adapts this package's DetectionConfig into the overridable hooks of the whitescreen2
 * DetectionConfig base type, turning second-based settings into milliseconds. It keeps the
 * TraceLogger, the start time and a weak Activity reference for subclasses. The cancel callback is
 * injected after construction by DetectionController and is how subclasses abort a check.
 */
package com.sankuai.titans.adapter.base.whitescreen;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.sankuai.titans.adapter.base.whitescreen2.TraceLogger;

import java.lang.ref.WeakReference;

public class BaseWhiteScreenDetector extends com.sankuai.titans.adapter.base.whitescreen2.DetectionConfig {

    protected final DetectionConfig config;
    protected final TraceLogger reporter;
    protected final long startTime;
    protected final WeakReference<Activity> activityRef;

    public BaseWhiteScreenDetector(DetectionConfig config, TraceLogger reporter, long startTime, WeakReference<Activity> activityRef) {
        this.config = config;
        this.startTime = startTime;
        this.reporter = reporter;
        this.activityRef = activityRef;
    }

    @Override
    public long getDelayMillis() {
        // Returns the remaining wait, not the total: with detectionWaitTime 5.0 and 1200 ms
        // elapsed since startTime this is 5000 - 1200 = 3800, and it goes negative once more than
        // the full wait has passed.
        return (long) (config.detectionWaitTime * 1000) - (System.currentTimeMillis() - startTime);
    }

    @Override
    public double getThreshold() {
        return config.whiteRatio;
    }

    @Override
    public Pair<Float, Float> getScale() {
        return new Pair<>((float) config.screenShotScale, (float) config.screenShotScale);
    }

    @Override
    public long getIdleTimeout() {
        // For example, idleWaitingTime 0.1 becomes 100 ms; the cast truncates fractions of a
        // millisecond.
        return (long) (config.idleWaitingTime * 1000);
    }

    @NonNull
    @Override
    public TraceLogger createLogger() {
        return reporter;
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Null until setCallback runs; DetectionController sets it only for detectors that extend this
     * class, and it must be set before WebViewDetector's hooks run.
     */
    protected DetectionController.CancelCallback callback;

    public void setCallback(DetectionController.CancelCallback callback) {
        this.callback = callback;
    }
}
