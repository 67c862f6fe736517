/*
 * Keeps a singleton registry of lifecycle observers loaded through ServiceLoader. Each event is
 * routed to the first observer whose app id matches, but only if that observer lists the stage.
 * Events come either from local calls to dispatchEvent or from IPC parcels, which the listener
 * unpacks and dispatches the same way. Each delivered event sends a timing metric tagged with the
 * stage and app id.
 */
package com.meituan.msc.modules.api.appLifecycle;

import android.text.TextUtils;

import com.android.meituan.multiprocess.event.EventListener;
import com.android.meituan.multiprocess.event.EventSubscriber;
import com.meituan.msc.modules.reporter.MSCReporter;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.ArrayList;
import java.util.List;

public class MSCAppLifecycleManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built manager.
     */
    private static volatile MSCAppLifecycleManager instance;

    /**
     * Loaded once, when the singleton is built.
     */
    private List<MSCAppLifecycleObserver> observers = new ArrayList<>(ServiceLoader.loadInstances(MSCAppLifecycleObserver.class, null));

    private final EventSubscriber<MSCAppLifecycleParcel> ipcReceiver = new EventSubscriber<>(AppLifecycleIpcSender.class);

    private final EventListener<MSCAppLifecycleParcel> ipcListener = new EventListener<MSCAppLifecycleParcel>() {
        @Override
        public void onEvent(String s, MSCAppLifecycleParcel msg) {
            dispatchEvent(msg.appId, msg.lifecycle, msg.params);
        }
    };

    private final MSCReporter reporter = new MSCReporter();

    public static MSCAppLifecycleManager getInstance() {
        if (instance == null) {
            synchronized (MSCAppLifecycleManager.class) {
                if (instance == null) {
                    instance = new MSCAppLifecycleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Subscribing in the constructor means IPC events are received as soon as getInstance is first
     * called.
     */
    private MSCAppLifecycleManager() {
        registerIpcListener();
    }

    public void registerIpcListener() {
        ipcReceiver.subscribe(ipcListener);
    }

    /**
     * Returns the first match by TextUtils.equals, so a null appId matches an observer returning
     * null, and later observers with the same id are never reached.
     */
    private MSCAppLifecycleObserver findObserver(String appId) {
        MSCAppLifecycleObserver result = null;
        for (MSCAppLifecycleObserver observer : observers) {
            if (TextUtils.equals(observer.getAppId(), appId)) {
                result = observer;
                break;
            }
        }
        return result;
    }

    public void dispatchEvent(String appId, MSCAppLifecycle lifecycle, MSCAppLifecycleParams params) {
        MSCAppLifecycleObserver observer = findObserver(appId);
        // Events for apps with no observer, or for stages the observer does not list, are dropped
        // without a metric.
        if (observer == null || !isLifecycleSupported(appId, lifecycle)) {
            return;
        }

        long start = System.currentTimeMillis();
        try {
            observer.onEvent(lifecycle, params);
        } finally {
            // Sent in finally so the cost metric goes out even when onEvent throws; the exception
            // still propagates.
            reporter.createMetric("msc.observer.lifecycle.cost.time").tag("event", lifecycle).tag("appId", appId).startTime(start).send();
        }
    }

    public List<MSCAppLifecycle> getLifecycles(String appId) {
        for (MSCAppLifecycleObserver observer : observers) {
            if (TextUtils.equals(observer.getAppId(), appId)) {
                return observer.getLifecycles();
            }
        }
        return null;
    }

    private boolean isLifecycleSupported(String appId, MSCAppLifecycle lifecycle) {
        List<MSCAppLifecycle> lifecycles = getLifecycles(appId);
        for (MSCAppLifecycle item : lifecycles) {
            if (item == lifecycle) {
                return true;
            }
        }
        return false;
    }
}
