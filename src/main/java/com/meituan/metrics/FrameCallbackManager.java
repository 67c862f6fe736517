/*
 * Runs one shared Choreographer frame callback that passes each frame time to the registered
 * listeners and records the latest frame time. The constructor defers setup to the main thread,
 * where it gets the Choreographer, marks the manager initialized and registers for foreground and
 * background events. After each frame the callback re-posts itself only while in the foreground,
 * so going to the background ends the chain. In this class only onForeground starts the chain.
 */
package com.meituan.metrics;

import android.view.Choreographer;

import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.helpers.ThreadManager;
import com.meituan.android.common.metricx.utils.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FrameCallbackManager implements Choreographer.FrameCallback, AppBus.OnBackgroundUIListener, AppBus.OnForegroundUIListener {

    private static volatile FrameCallbackManager instance;
    private List<FrameListener> listeners;
    private Choreographer choreographer;
    /**
     * Static and volatile, so getLastFrameTime can read the most recent frame time from any
     * thread.
     */
    private static volatile long lastFrameTime;
    private boolean foreground;
    private boolean initialized;

    public interface FrameListener {
        void onFrame(long frameTimeNanos);
    }

    private FrameCallbackManager() {
        listeners = new CopyOnWriteArrayList<>();
        initialized = false;
        ThreadManager.getInstance().runInMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    choreographer = Choreographer.getInstance();
                } catch (Throwable e) {
                    Logger.getMetricxLogger().e("MetricsFrameCallbackManager <init> failed, return!", e);
                }

                // If the Choreographer could not be obtained, the manager stays uninitialized, so
                // doFrame and onForeground never use the null choreographer.
                if (choreographer == null) {
                    return;
                }
                initialized = true;
                foreground = AppBus.getInstance().isForeground();
                AppBus.getInstance().register((AppBus.OnBackgroundListener) FrameCallbackManager.this);
                AppBus.getInstance().register((AppBus.OnForegroundListener) FrameCallbackManager.this);
            }
        });

    }

    public static FrameCallbackManager getInstance() {
        if (instance == null) {
            synchronized (FrameCallbackManager.class) {
                if (instance == null) {
                    instance = new FrameCallbackManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        lastFrameTime = frameTimeNanos;
        for (FrameListener listener : listeners) {
            listener.onFrame(frameTimeNanos);
        }
        // Re-posting keeps exactly one callback per frame; once the app is in the background the
        // chain stops after this frame.
        if (foreground && initialized) {
            choreographer.postFrameCallback(this);
        }
    }

    public void addListener(FrameListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(FrameListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onBackground() {
        foreground = false;
    }

    @Override
    public void onForeground() {
        foreground = true;
        if (initialized) {
            // Removing first keeps a pending callback from being posted twice, which would call
            // the listeners twice per frame.
            choreographer.removeFrameCallback(this);
            choreographer.postFrameCallback(this);
        }
    }

    public boolean isForeground2() {
        return foreground;
    }

    public static long getLastFrameTime() {
        return lastFrameTime;
    }
}
