/*
 * Forwards AppBus's foreground and background callbacks to every registered ForegroundListener, in
 * registration order. The eager singleton registers itself with AppBus once, when the class is
 * first used.
 */
package com.meituan.metrics.foreground;

import com.meituan.android.common.metricx.helpers.AppBus;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the app's foreground and background switches, as AppBus sees them, to the registered
 * listeners.
 */
public class ForegroundRegistry implements AppBus.OnForegroundListener, AppBus.OnBackgroundListener {

    private static final ForegroundRegistry INSTANCE = new ForegroundRegistry();

    /**
     * Copy-on-write, so a listener can register or unregister during a dispatch without breaking
     * the loop. The change shows from the next switch.
     */
    private final CopyOnWriteArrayList<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

    private ForegroundRegistry() {
        // The casts pick which AppBus register overload each call uses, since this class
        // implements both listener types.
        AppBus.getInstance().register((AppBus.OnForegroundListener) this, false);
        AppBus.getInstance().register((AppBus.OnBackgroundListener) this, false);
    }

    public static ForegroundRegistry getInstance() {
        return INSTANCE;
    }

    public void register(ForegroundListener listener) {
        if (listener != null) {
            // Null and a listener that is already present are ignored, so each listener is told
            // once per switch.
            listeners.addIfAbsent(listener);
        }
    }

    public void unregister(ForegroundListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onForeground() {
        for (ForegroundListener listener : listeners) {
            listener.onForeground();
        }
    }

    @Override
    public void onBackground() {
        for (ForegroundListener listener : listeners) {
            listener.onBackground();
        }
    }
}
