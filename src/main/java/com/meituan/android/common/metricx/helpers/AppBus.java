/*
 * Turns the Application's activity lifecycle into app-wide foreground and background events,
 * through one lifecycle callback installed by init. Each callback first forwards to the registered
 * ActivityLifecycleCallbacks, then updates a count of started activities; the 0→1 and 1→0
 * transitions flip the foreground flag and fan out to listeners. The listener lists are
 * copy-on-write, so registering or unregistering during a fan-out does not disturb the loop. A
 * foreground or background listener hears a transition only if it is registered before it happens;
 * registering with notifyCurrent also delivers the present state.
 */
package com.meituan.android.common.metricx.helpers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's foreground/background state for the monitors. The first started activity brings the
 * app to the foreground, the last stopped one sends it to the background. Plain listeners are
 * told on a background thread, the UI ones on the main thread. A listener registered with
 * notifyCurrent is told at once when the app is already in its state.
 */
public class AppBus {

    public interface OnForegroundListener {
        void onForeground();
    }

    public interface OnBackgroundListener {
        void onBackground();
    }

    public interface OnForegroundUIListener extends OnForegroundListener {
    }

    public interface OnBackgroundUIListener extends OnBackgroundListener {
    }

    public interface OnStopListener {
        void onStopped(Activity activity);
    }

    private static final AppBus INSTANCE = new AppBus();

    private final List<OnForegroundListener> foregroundListeners = new CopyOnWriteArrayList<>();
    private final List<OnBackgroundListener> backgroundListeners = new CopyOnWriteArrayList<>();
    private final List<OnStopListener> stopListeners = new CopyOnWriteArrayList<>();
    private final List<Application.ActivityLifecycleCallbacks> lifecycleCallbacks = new CopyOnWriteArrayList<>();
    /**
     * With a single thread, plain listeners run one at a time, off the main thread, in the order
     * they were queued, so a slow listener delays the ones after it.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Volatile because lifecycle callbacks write it while isForeground and register read it from
     * any thread.
     */
    private volatile boolean foreground;
    /**
     * Counts activities that are started and not yet stopped; only the lifecycle callbacks touch
     * it, all on the same thread, so it has no lock.
     */
    private int started;
    /**
     * Read and written only inside the synchronized init. Setting it once keeps a second init from
     * adding a second callback, which would count each start twice.
     */
    private boolean initialized;

    public static AppBus getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        // Repeat calls and a null application do nothing.
        if (initialized || application == null) {
            return;
        }
        initialized = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Forwarding comes first, so registered callbacks see the activity before any
                // foreground listener is queued.
                for (Application.ActivityLifecycleCallbacks c : lifecycleCallbacks) {
                    c.onActivityCreated(activity, savedInstanceState);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                for (Application.ActivityLifecycleCallbacks c : lifecycleCallbacks) {
                    c.onActivityStarted(activity);
                }
                // The post-increment compares the old value, so only the start that leaves zero
                // fires. Example: A starts (0→1, fires), then B starts (1→2, nothing).
                if (started++ == 0) {
                    foreground = true;
                    for (OnForegroundListener l : foregroundListeners) {
                        tellForeground(l);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                for (Application.ActivityLifecycleCallbacks c : lifecycleCallbacks) {
                    c.onActivityResumed(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (Application.ActivityLifecycleCallbacks c : lifecycleCallbacks) {
                    c.onActivityPaused(activity);
                }
            }

            @Override
            public void onActivityStopped(final Activity activity) {
                for (Application.ActivityLifecycleCallbacks c : lifecycleCallbacks) {
                    c.onActivityStopped(activity);
                }
                // Stop listeners run synchronously on the calling thread, before the count drops.
                for (final OnStopListener l : stopListeners) {
                    l.onStopped(activity);
                }
                // The started > 0 guard keeps the count from going negative when a stop has no
                // matching start, for example an activity started before init. Trace: count 1,
                // stop → 0 and background fires; count 0, stop → ignored.
                if (started > 0 && --started == 0) {
                    foreground = false;
                    for (OnBackgroundListener l : backgroundListeners) {
                        tellBackground(l);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                for (Application.ActivityLifecycleCallbacks c : lifecycleCallbacks) {
                    c.onActivitySaveInstanceState(activity, outState);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (Application.ActivityLifecycleCallbacks c : lifecycleCallbacks) {
                    c.onActivityDestroyed(activity);
                }
            }
        });
    }

    private void tellForeground(final OnForegroundListener l) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                l.onForeground();
            }
        };
        // The UI subtype is picked by instanceof and posted to the main looper, so it runs later
        // even when the caller is already on the main thread.
        if (l instanceof OnForegroundUIListener) {
            main.post(r);
        } else {
            worker.execute(r);
        }
    }

    private void tellBackground(final OnBackgroundListener l) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                l.onBackground();
            }
        };
        if (l instanceof OnBackgroundUIListener) {
            main.post(r);
        } else {
            worker.execute(r);
        }
    }

    public boolean isForeground() {
        return foreground;
    }

    public void register(OnForegroundListener listener) {
        register(listener, true);
    }

    public void register(OnForegroundListener listener, boolean notifyCurrent) {
        // Duplicates are ignored, so a listener hears each transition once.
        if (listener == null || foregroundListeners.contains(listener)) {
            return;
        }
        foregroundListeners.add(listener);
        // foreground starts false, so nothing is delivered at once before the first activity
        // start.
        if (notifyCurrent && foreground) {
            tellForeground(listener);
        }
    }

    public void register(OnBackgroundListener listener) {
        register(listener, true);
    }

    public void register(OnBackgroundListener listener, boolean notifyCurrent) {
        if (listener == null || backgroundListeners.contains(listener)) {
            return;
        }
        backgroundListeners.add(listener);
        // The initialized check matters because, before init, foreground is false only because
        // nothing has been seen yet; a background notice then would be spurious.
        if (notifyCurrent && initialized && !foreground) {
            tellBackground(listener);
        }
    }

    public void register(OnStopListener listener) {
        if (listener != null && !stopListeners.contains(listener)) {
            stopListeners.add(listener);
        }
    }

    public void register(Application.ActivityLifecycleCallbacks callbacks) {
        if (callbacks != null && !lifecycleCallbacks.contains(callbacks)) {
            lifecycleCallbacks.add(callbacks);
        }
    }

    /**
     * Removes the object from every list, so one call detaches a listener registered under several
     * interfaces.
     */
    public void unregister(Object listener) {
        foregroundListeners.remove(listener);
        backgroundListeners.remove(listener);
        stopListeners.remove(listener);
        lifecycleCallbacks.remove(listener);
    }
}
