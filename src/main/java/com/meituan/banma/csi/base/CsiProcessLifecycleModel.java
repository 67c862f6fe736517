/*
 * Tracks whether the app is in the foreground and tells registered listeners of each change. In
 * the main process it observes ProcessLifecycleOwner; on each start or stop it stores the flag in
 * NativePrefs, broadcasts it to the app's own package, notifies local listeners and posts
 * onAppShow or onAppHide through Csi.postEvent. Any other process registers a receiver for that
 * broadcast and notifies its own listeners from it. init must run for either path to begin.
 */
package com.meituan.banma.csi.base;

import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meituan.banma.base.common.TaskRunner;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.ProcessUtil;
import com.meituan.banma.csi.Csi;
import com.meituan.banma.nativecore.NativePrefs;

import java.util.HashSet;

public class CsiProcessLifecycleModel {

    public interface ForegroundListener {

        void onForeground();

        void onBackground();
    }

    /**
     * Broadcast action shared by the sending and receiving processes.
     */
    private static final String CSI_EVENT_FOREGROUND_CHANGE = "CSI_EVENT_FOREGROUND_CHANGE";

    /**
     * Used both as the broadcast extra key and as the NativePrefs key for the stored state.
     */
    private static final String CSI_FLAG_IS_FOREGROUND = "CSI_FLAG_IS_FOREGROUND";

    private static final CsiProcessLifecycleModel INSTANCE = new CsiProcessLifecycleModel();

    public static CsiProcessLifecycleModel getInstance() {
        return INSTANCE;
    }

    /**
     * The first init sets this to true and nothing here resets it, so it marks that init ran and
     * makes later init calls return at once; lifecycle changes do not update it.
     */
    private boolean foreground = false;

    /**
     * Guarded by synchronizing on the set itself in add, remove and dispatch; adding the same
     * listener twice keeps one entry.
     */
    private final HashSet<ForegroundListener> listeners = new HashSet<>();

    public void addForegroundListener(ForegroundListener listener) {
        if (null == listener) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeForegroundListener(ForegroundListener listener) {
        if (null == listener) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    void init(Application application) {

        if (foreground) {
            return;
        }
        foreground = true;
        if (ProcessUtil.isMainProcess(application)) {
            // The observer is added inside a task posted to TaskRunner, not directly in init.
            TaskRunner.post(() -> {
                observeLifecycle(application);
            });
        } else {
            // 非主进程通过广播接收主进程的前后台变化
            application.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && CSI_EVENT_FOREGROUND_CHANGE.equals(intent.getAction())) {
                        boolean isForeground = intent.getBooleanExtra(CSI_FLAG_IS_FOREGROUND, false);
                        dispatchForeground(isForeground);
                    }
                }
            }, new IntentFilter(CSI_EVENT_FOREGROUND_CHANGE));
        }
    }

    private void observeLifecycle(Application application) {

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleOwner(new ForegroundListener() {
            @Override
            public void onForeground() {
                Logger.print("CsiProcessLifecycleModel", "onForeground");

                // Order per change: persist, broadcast to other processes, notify local listeners,
                // then post the CSI event.
                NativePrefs.put(CSI_FLAG_IS_FOREGROUND, true);

                Intent intent = new Intent(CSI_EVENT_FOREGROUND_CHANGE);
                intent.putExtra(CSI_FLAG_IS_FOREGROUND, true);
                // setPackage limits delivery to receivers in this app's package.
                intent.setPackage(application.getPackageName());
                application.sendBroadcast(intent);

                dispatchForeground(true);

                Csi.postEvent("onAppShow", "");
            }

            @Override
            public void onBackground() {
                Logger.print("CsiProcessLifecycleModel", "onBackground");

                NativePrefs.put(CSI_FLAG_IS_FOREGROUND, false);

                Intent intent = new Intent(CSI_EVENT_FOREGROUND_CHANGE);
                intent.putExtra(CSI_FLAG_IS_FOREGROUND, false);
                intent.setPackage(application.getPackageName());
                application.sendBroadcast(intent);

                dispatchForeground(false);

                Csi.postEvent("onAppHide", "");
            }
        }));
    }

    private void dispatchForeground(boolean isForeground) {
        // Listeners are called while the lock is held; an exception from one is logged and the
        // rest still run.
        synchronized (listeners) {
            for (ForegroundListener listener : listeners) {
                if (null == listener) {
                    continue;
                }
                try {
                    if (isForeground) {
                        listener.onForeground();
                    } else {
                        listener.onBackground();
                    }
                } catch (Exception e) {
                    Logger.print("CsiProcessLifecycleModel", e);
                }
            }
        }
    }

    /**
     * Adapter from lifecycle annotations to ForegroundListener: ON_START maps to onForeground,
     * ON_STOP to onBackground, and ON_CREATE only logs.
     */
    static class LifecycleOwner implements LifecycleObserver {

        private final ForegroundListener listener;

        public LifecycleOwner(ForegroundListener listener) {
            this.listener = listener;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void onCreate() {
            Logger.print("CsiProcessLifecycleModel", "onMainProcessCreate");

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            if (listener != null) {
                listener.onForeground();
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {
            if (listener != null) {
                listener.onBackground();
            }
        }
    }
}
