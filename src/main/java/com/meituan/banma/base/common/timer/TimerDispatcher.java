/*
 * Singleton that relays tick messages on the main thread to two groups of listeners. The
 * main-looper Handler reacts only to messages whose what is 1. Listeners stored under a string key
 * are held strongly and tick first. Listeners in the list are held through weak references and
 * tick afterwards, skipping any that were collected. A keyed listener stays alive until its entry
 * leaves the map, unlike a list listener.
 */
package com.meituan.banma.base.common.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meituan.banma.base.common.model.ModelHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

public class TimerDispatcher extends ModelHolder {

    private final static TimerDispatcher instance = new TimerDispatcher();

    /**
     * A ConcurrentHashMap lets entries change while ticks iterate, because its iterators are
     * weakly consistent and never throw ConcurrentModificationException.
     */
    Map<String, TimerListener> keyedListeners = new ConcurrentHashMap<>();

    List<WeakReference<TimerListener>> listeners = new ArrayList<>();

    private TimerDelegate callback;

    private Timer timer = new Timer();

    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                for (TimerListener listener : keyedListeners.values()) {
                    listener.tick();
                }
                // The list is an ArrayList, so iterating a copy lets tick() add or remove entries
                // safely.
                List<WeakReference<TimerListener>> copyListeners = new ArrayList<>(listeners);
                for (WeakReference<TimerListener> wrf : copyListeners) {
                    TimerListener listener = wrf.get();
                    if (listener != null) {
                        listener.tick();
                    }
                }
            }
            return false;
        }
    });

    private boolean started = false;

    TimerDispatcher() {

    }

    public static TimerDispatcher getInstance() {
        return instance;
    }

    public void setCallback(TimerDelegate callback) {
        this.callback = callback;
    }

}
