package com.meituan.android.common.locate.megrez.library;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Messages of the inertial engine (sensor starts and stops, engine state) for the listeners that
 * log them.
 */
public class LogInfoProvider {

    public interface Listener {
        void onNewInfoGot(String info);
    }

    private static final CopyOnWriteArrayList<Listener> sListeners = new CopyOnWriteArrayList<>();

    public static void addListener(Listener listener) {
        if (listener != null) {
            sListeners.addIfAbsent(listener);
        }
    }

    public static void removeListener(Listener listener) {
        sListeners.remove(listener);
    }

    public static void notifyInfo(String info) {
        for (Listener listener : sListeners) {
            listener.onNewInfoGot(info);
        }
    }
}
