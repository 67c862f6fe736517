/*
 * Singleton that relays tick messages on the main thread to listeners held through weak
 * references. The main-looper Handler reacts only to messages whose what is 1; for each one it
 * calls tick() on every listener that has not been garbage collected. Listeners are not kept alive
 * by registration, so a caller must hold its own strong reference.
 */
package com.meituan.banma.base.common.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meituan.banma.base.common.model.ModelHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class TickDispatcher extends ModelHolder {

    private final static TickDispatcher instance = new TickDispatcher();

    List<WeakReference<TimerListener>> listeners = new ArrayList<>();

    private TimerDelegate callback;

    private Timer timer = new Timer();

    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // Iterating a copy lets a listener's tick() add or remove entries in the live
                // ArrayList without a ConcurrentModificationException.
                List<WeakReference<TimerListener>> copyListeners = new ArrayList<>(listeners);
                for (WeakReference<TimerListener> wrf : copyListeners) {
                    // A cleared reference is skipped but left in the list.
                    TimerListener listener = wrf.get();
                    if (listener != null) {
                        listener.tick();
                    }
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    private boolean started = false;

    TickDispatcher() {

    }

    public static TickDispatcher getInstance() {
        return instance;
    }

    public void setCallback(TimerDelegate callback) {
        this.callback = callback;
    }

}
