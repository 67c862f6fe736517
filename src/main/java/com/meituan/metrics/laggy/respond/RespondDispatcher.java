/*
 * Fans out page-entry and response events to LaggyResponseMonitor and ResponseDelayMonitor,
 * calling each only while its isEnabled returns true. When either monitor is enabled at
 * construction, it creates a FrameResponseTracker and registers for activity lifecycle and
 * background events. Each resumed activity is then announced to the monitors and handed to the
 * tracker, whose taps feed dispatchNativeResponseStart and dispatchNativeResponseEnd. The JS and
 * MSC dispatch methods are public, while the native ones are package-visible and used by the
 * tracker. Going to the background flushes the active laggy page and clears pending delay
 * measurements.
 */
package com.meituan.metrics.laggy.respond;

import android.app.Activity;

import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.metrics.laggy.respond.model.JsPageInfo;
import com.meituan.metrics.lifecycle.ActivityLifecycleListener;
import com.meituan.metrics.lifecycle.ActivityLifecycleMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class RespondDispatcher implements AppBus.OnBackgroundUIListener, ActivityLifecycleListener {

    /**
     * Fixed order: the laggy monitor hears each event before the delay monitor.
     */
    private final List<RespondMonitorBase> listeners = new ArrayList<>();
    private final boolean enabled;
    private final FrameResponseTracker frameTracker;

    private static volatile RespondDispatcher instance = null;

    public static RespondDispatcher getInstance() {
        if (instance == null) {
            synchronized (RespondDispatcher.class) {
                if (instance == null) {
                    instance = new RespondDispatcher();
                }
            }
        }
        return instance;
    }

    private RespondDispatcher() {
        listeners.add(LaggyResponseMonitor.getInstance());
        listeners.add(ResponseDelayMonitor.getInstance());
        // enabled is fixed here: if neither monitor is enabled at this moment, no tracker is made
        // and no listener is registered. So when the laggy config is off,
        // ResponseDelayMonitor.setConfig must enable that monitor before the first getInstance
        // call, or it never receives page events.
        this.enabled = hasEnabledListener();
        if (this.enabled) {
            this.frameTracker = new FrameResponseTracker();
            ActivityLifecycleMonitor.getInstance().addListener(this);
            AppBus.getInstance().register(this, false);
        } else {
            this.frameTracker = null;
        }
    }

    public void dispatchEnterJsPage(int activityHash, JsPageInfo jsPageInfo) {
        for (RespondMonitorBase listener : this.listeners) {
            if (listener.isEnabled()) {
                listener.onEnterJsPage(activityHash, jsPageInfo);
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void dispatchJsResponseStart(int activityHash, long timestamp) {
        for (RespondMonitorBase listener : this.listeners) {
            if (listener.isEnabled()) {
                listener.onJsResponseStart(activityHash, timestamp);
            }
        }
    }

    void dispatchNativeResponseStart(int activityHash, long timestamp) {
        for (RespondMonitorBase listener : this.listeners) {
            if (listener.isEnabled()) {
                listener.onNativeResponseStart(activityHash, timestamp);
            }
        }
    }

    public void dispatchJsResponseEnd(int activityHash, long timestamp) {
        for (RespondMonitorBase listener : this.listeners) {
            if (listener.isEnabled()) {
                listener.onJsResponseEnd(activityHash, timestamp);
            }
        }
    }

    void dispatchNativeResponseEnd(int activityHash, long timestamp) {
        for (RespondMonitorBase listener : this.listeners) {
            if (listener.isEnabled()) {
                listener.onNativeResponseEnd(activityHash, timestamp);
            }
        }
    }

    public void dispatchMscResponseStart(String bizName, long timestamp) {
        for (RespondMonitorBase listener : this.listeners) {
            if (listener.isEnabled()) {
                listener.onMscResponseStart(bizName, timestamp);
            }
        }
    }

    public void dispatchMscResponseEnd(long timestamp, long duration, Map<String, Object> info) {
        for (RespondMonitorBase listener : this.listeners) {
            if (listener.isEnabled()) {
                listener.onMscResponseEnd(timestamp, duration, info);
            }
        }
    }

    @Override
    public void onActivityResumed3(Activity activity) {
        if (activity == null) {
            return;
        }
        // Enablement is checked again on each resume because ResponseDelayMonitor's flag can
        // change after construction.
        if (hasEnabledListener()) {
            dispatchEnterPage(activity);
            // Monitors hear about the page before the tracker adds its touch listener, so the
            // touch listener ResponseDelayMonitor.startPage may add is registered earlier for the
            // same activity.
            if (frameTracker != null) {
                frameTracker.startTracking(activity);
            }
        }
    }

    private void dispatchEnterPage(Activity activity) {
        for (RespondMonitorBase listener : this.listeners) {
            if (listener.isEnabled()) {
                listener.onEnterPage(activity, activity.hashCode());
            }
        }
    }

    @Override
    public void onActivityCreated3(Activity activity) {
    }

    @Override
    public void onActivityPaused3(Activity activity) {
    }

    @Override
    public void onActivityStopped3(Activity activity) {
    }

    @Override
    public void onActivityDestroyed3(Activity activity) {
    }

    /**
     * Runs without the isEnabled checks; with the laggy monitor disabled, finishCurrentPage finds
     * no active page, and clearPending only empties maps.
     */
    @Override
    public void onBackground() {
        LaggyResponseMonitor.getInstance().finishCurrentPage();
        ResponseDelayMonitor.getInstance().clearPending();
    }

    /**
     * ORs the flag of every monitor; with no monitors the result is false.
     */
    private boolean hasEnabledListener() {
        boolean enabled = false;
        for (RespondMonitorBase listener : this.listeners) {
            enabled = enabled | listener.isEnabled();
        }
        return enabled;
    }
}
