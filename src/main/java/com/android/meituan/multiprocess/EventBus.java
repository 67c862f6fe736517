/*
 * Delivers one event to the subscribers in every process of the app. A single byte array serves
 * both paths: subscribers in this process are called at once, and a broadcast carries the bytes,
 * key, event name and sender's pid to other processes. Their receiver skips its own pid, so no
 * subscriber is called twice. A process hears broadcasts only after a subscribe there has
 * registered its receiver, and that needs the application that context() finds.
 */
package com.android.meituan.multiprocess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Parcel;
import android.os.Process;

import com.android.meituan.multiprocess.event.EventListener;
import com.android.meituan.multiprocess.exception.TransferException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Events between the app's processes. publish writes the value into a Parcel (through the type
 * transfers) and hands each subscriber of the key a copy read back from it: subscribers of this
 * process at once, those of the app's other processes through a broadcast limited to this package.
 */
public final class EventBus {
    static final String ACTION = "com.android.meituan.multiprocess.EVENT";
    static final String EXTRA_KEY = "key";
    static final String EXTRA_EVENT = "event";
    static final String EXTRA_DATA = "data";
    static final String EXTRA_PID = "pid";

    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully built
     * object visible to other threads.
     */
    private static volatile EventBus instance;

    /**
     * Key to its listeners; CopyOnWriteArrayList lets deliver iterate while another thread
     * subscribes.
     */
    private final Map<String, List<EventListener<WrapperParcelable>>> subscribers = new ConcurrentHashMap<>();
    private volatile Context context;
    private volatile boolean receiverRegistered;

    private EventBus() {
    }

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false for a null or empty key, a null listener, or a listener already in the key's
     * list by equals, and true once it is added.
     */
    public boolean subscribe(String key, EventListener<WrapperParcelable> listener) {
        if (key == null || key.isEmpty() || listener == null) {
            return false;
        }
        List<EventListener<WrapperParcelable>> list = subscribers.get(key);
        if (list == null) {
            // Second lookup under the lock, so two threads subscribing to a new key share one list
            // rather than one replacing the other.
            synchronized (subscribers) {
                list = subscribers.get(key);
                if (list == null) {
                    list = new CopyOnWriteArrayList<>();
                    subscribers.put(key, list);
                }
            }
        }
        if (list.contains(listener)) {
            return false;
        }
        list.add(listener);
        // Tried on every new subscription, so if the application was unavailable at an earlier
        // subscribe, a later one tries again.
        registerReceiver();
        return true;
    }

    public void publish(String eventName, String key, Object value) throws TransferException {
        // Wrapping throws TransferException when no transfer matches value, before any subscriber
        // is called or broadcast sent.
        byte[] data = marshall(WrapperParcelable.wrap(value));
        deliver(eventName, key, data);
        // Without an application, only this process's subscribers get the event.
        Context ctx = context();
        if (ctx != null) {
            // Limited to this package; the pid lets the sending process's own receiver ignore it.
            Intent intent = new Intent(ACTION)
                    .setPackage(ctx.getPackageName())
                    .putExtra(EXTRA_KEY, key)
                    .putExtra(EXTRA_EVENT, eventName)
                    .putExtra(EXTRA_DATA, data)
                    .putExtra(EXTRA_PID, Process.myPid());
            ctx.sendBroadcast(intent);
        }
    }

    private void deliver(String eventName, String key, byte[] data) {
        List<EventListener<WrapperParcelable>> list = subscribers.get(key);
        if (list == null) {
            return;
        }
        for (EventListener<WrapperParcelable> listener : list) {
            // Each listener gets its own freshly read object, so one listener changing it does not
            // affect the others.
            listener.onEvent(eventName, unmarshall(data));
        }
    }

    private static byte[] marshall(WrapperParcelable wrapper) {
        Parcel parcel = Parcel.obtain();
        try {
            wrapper.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    private static WrapperParcelable unmarshall(byte[] data) {
        Parcel parcel = Parcel.obtain();
        try {
            // unmarshall leaves the position at the end of the data, so it is reset before
            // reading.
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            return WrapperParcelable.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private void registerReceiver() {
        if (receiverRegistered) {
            return;
        }
        Context ctx = context();
        if (ctx == null) {
            return;
        }
        synchronized (this) {
            if (receiverRegistered) {
                return;
            }
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // publish has already served the local subscribers, so the sender's own
                    // broadcast is skipped.
                    if (intent.getIntExtra(EXTRA_PID, -1) == Process.myPid()) {
                        return;
                    }
                    byte[] data = intent.getByteArrayExtra(EXTRA_DATA);
                    String key = intent.getStringExtra(EXTRA_KEY);
                    if (data != null && key != null) {
                        deliver(intent.getStringExtra(EXTRA_EVENT), key, data);
                    }
                }
            };
            // From Android 13 the export flag can be given; not exported keeps out broadcasts from
            // other apps while the app's own processes still reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ctx.registerReceiver(receiver, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
            } else {
                ctx.registerReceiver(receiver, new IntentFilter(ACTION));
            }
            receiverRegistered = true;
        }
    }

    /**
     * The application of this process, found through the framework the first time it is needed.
     */
    private Context context() {
        if (context == null) {
            try {
                // Reads the current application through ActivityThread by reflection; on failure
                // it logs, returns null, and the next call tries again.
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = (Context) app;
                }
            } catch (Throwable t) {
                Logger.log("no application: " + t);
            }
        }
        return context;
    }
}
