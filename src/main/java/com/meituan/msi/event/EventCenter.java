/*
 * Subscriptions live in one concurrent map keyed by normalized scope plus event name, each key
 * holding a copy-on-write list so delivery can iterate while other threads add or remove.
 * Subscribing, directly or through a ContextBinding, appends to that list and lazily registers one
 * broadcast receiver per process. Publishing delivers locally first, then optionally sends a
 * package-restricted broadcast stamped with the sender's pid. The receiver drops broadcasts
 * carrying its own pid and hands the rest to the same local delivery, which also prunes
 * subscriptions whose context is gone or finishing.
 */
package com.meituan.msi.event;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msi.MsiContext;
import com.meituan.msi.util.event.EventUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process-wide MSI event bus: subscribers register per event name and scope, and a published
 * event reaches every subscriber of that name and scope. A subscription made through
 * {@link #withContext(Context)} with an activity ends when that activity is finishing. An event
 * published for several processes also goes out as an app-internal broadcast, which the bus of
 * each other process of the app delivers to its own subscribers.
 */
public final class EventCenter {

    /**
     * Source given to subscribers for events published without a container source, and for
     * broadcasts whose source extra is missing.
     */
    public static final String SOURCE_NATIVE = "native";

    private static final EventCenter INSTANCE = new EventCenter();

    /**
     * Pairs a callback with an optional context held weakly, so a subscription does not keep its
     * activity reachable.
     */
    private static final class Subscription {
        final EventCallback callback;
        final WeakReference<Context> context;

        Subscription(EventCallback callback, Context context) {
            this.callback = callback;
            this.context = context == null ? null : new WeakReference<>(context);
        }

        /**
         * A subscription without a context never expires; one with a context expires once it is
         * collected or is a finishing Activity. Expired entries are removed only when an event for
         * their key is delivered.
         */
        boolean isExpired() {
            if (context == null) {
                return false;
            }
            Context c = context.get();
            return c == null || (c instanceof Activity && ((Activity) c).isFinishing());
        }
    }

    /**
     * Subscriptions bound to one context.
     */
    public static final class ContextBinding {
        /**
         * Held strongly only by the binding; each subscription made through it stores the context
         * weakly.
         */
        private final Context context;

        ContextBinding(Context context) {
            this.context = context;
        }

        public boolean subscribe(String eventName, String eventScope, EventCallback callback) {
            return INSTANCE.add(eventName, eventScope, callback, context);
        }
    }

    /**
     * Intent action and extras shared by publish and the receiver; both sides must use the same
     * keys.
     */
    static final String ACTION_MULTI_PROCESS_EVENT = "com.meituan.msi.action.MULTI_PROCESS_EVENT";
    private static final String EXTRA_NAME = "eventName";
    private static final String EXTRA_SCOPE = "eventScope";
    private static final String EXTRA_DATA = "eventData";
    private static final String EXTRA_PID = "pid";
    private static final String EXTRA_SOURCE = "source";

    private final Map<String, List<Subscription>> subscriptions = new ConcurrentHashMap<>();
    /**
     * Volatile so registerReceiver can skip the lock once another thread has set it.
     */
    private volatile boolean receiverRegistered;

    private EventCenter() {
    }

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public static ContextBinding withContext(Context context) {
        return new ContextBinding(context);
    }

    /**
     * Subscribe, unsubscribe and deliver all build this key, so a subscriber is reached only when
     * the normalized scope and the name both match.
     */
    private static String key(String eventName, String eventScope) {
        return EventUtils.normalizeScope(eventScope) + "/" + eventName;
    }

    public boolean subscribe(String eventName, String eventScope, EventCallback callback) {
        return add(eventName, eventScope, callback, null);
    }

    /**
     * An empty name or null callback returns false. The same callback object added again under one
     * key returns true without a second entry and keeps the first entry's context.
     */
    private boolean add(String eventName, String eventScope, EventCallback callback, Context context) {
        if (TextUtils.isEmpty(eventName) || callback == null) {
            return false;
        }
        String key = key(eventName, eventScope);
        List<Subscription> list = subscriptions.get(key);
        if (list == null) {
            // Checked again under the lock so two threads racing on a new key share one list
            // instead of one overwriting the other's.
            synchronized (subscriptions) {
                list = subscriptions.get(key);
                if (list == null) {
                    list = new CopyOnWriteArrayList<>();
                    subscriptions.put(key, list);
                }
            }
        }
        for (Subscription s : list) {
            if (s.callback == callback) {
                return true;
            }
        }
        list.add(new Subscription(callback, context));
        // Called on every new subscription, so if the app context was null before, a later
        // subscribe still registers the receiver.
        registerReceiver();
        return true;
    }

    /**
     * Listens, once per process, for the events other processes publish for all processes.
     */
    private void registerReceiver() {
        if (receiverRegistered) {
            return;
        }
        Context appContext = MsiContext.getContext();
        // No app context leaves the flag false, so the next subscribe tries again.
        if (appContext == null) {
            return;
        }
        synchronized (this) {
            if (receiverRegistered) {
                return;
            }
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A missing pid extra defaults to this pid, so such broadcasts and this
                    // process's own ones are ignored; the publisher already delivered those
                    // locally.
                    if (intent.getIntExtra(EXTRA_PID, Process.myPid()) == Process.myPid()) {
                        return;
                    }
                    // Data crosses processes as JSON text and is parsed back into an object here.
                    String data = intent.getStringExtra(EXTRA_DATA);
                    String source = intent.getStringExtra(EXTRA_SOURCE);
                    deliver(intent.getStringExtra(EXTRA_NAME), intent.getStringExtra(EXTRA_SCOPE),
                            data == null ? null : new JsonParser().parse(data).getAsJsonObject(),
                            source == null ? SOURCE_NATIVE : source);
                }
            };
            IntentFilter filter = new IntentFilter(ACTION_MULTI_PROCESS_EVENT);
            // From API 33 a runtime receiver must state its export mode; not exported limits it to
            // broadcasts from within the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(receiver, filter);
            }
            // Set only after registering succeeds, inside the lock, so no second receiver is
            // added.
            receiverRegistered = true;
        }
    }

    /**
     * Matches by callback identity; removing while iterating is allowed because the list is
     * copy-on-write. An emptied list stays in the map.
     */
    public void unsubscribe(String eventName, String eventScope, EventCallback callback) {
        List<Subscription> list = subscriptions.get(key(eventName, eventScope));
        if (list == null) {
            return;
        }
        for (Subscription s : list) {
            if (s.callback == callback) {
                list.remove(s);
            }
        }
    }

    /**
     * Delivers the event on the calling thread to the subscribers in this process; with
     * supportMultiProcess, the other processes of the app get it too.
     */
    public void publish(String eventName, String eventScope, JsonObject data, boolean supportMultiProcess) {
        publish(eventName, eventScope, data, supportMultiProcess, SOURCE_NATIVE);
    }

    /**
     * As {@link #publish(String, String, JsonObject, boolean)}, for an event published from
     * {@code source} (a container's bundle), which the subscribers are told.
     */
    public void publish(String eventName, String eventScope, JsonObject data, boolean supportMultiProcess, String source) {
        // Local subscribers run synchronously on the caller's thread before any broadcast is sent.
        deliver(eventName, eventScope, data, source);
        Context appContext = MsiContext.getContext();
        if (supportMultiProcess && appContext != null) {
            Intent intent = new Intent(ACTION_MULTI_PROCESS_EVENT);
            // Restricting the intent to this package keeps the event inside the app's own
            // processes.
            intent.setPackage(appContext.getPackageName());
            intent.putExtra(EXTRA_NAME, eventName);
            intent.putExtra(EXTRA_SCOPE, eventScope);
            intent.putExtra(EXTRA_DATA, data == null ? null : data.toString());
            // The pid lets this process's receiver recognise and skip its own broadcast.
            intent.putExtra(EXTRA_PID, Process.myPid());
            intent.putExtra(EXTRA_SOURCE, source);
            appContext.sendBroadcast(intent);
        }
    }

    private void deliver(String eventName, String eventScope, JsonObject data, String source) {
        List<Subscription> list = subscriptions.get(key(eventName, eventScope));
        if (list == null) {
            return;
        }
        // Expired entries are collected and removed after the loop rather than inside it.
        List<Subscription> expired = new ArrayList<>();
        for (Subscription s : list) {
            if (s.isExpired()) {
                expired.add(s);
                continue;
            }
            s.callback.onEvent(eventName, eventScope, data, source);
        }
        for (Iterator<Subscription> it = expired.iterator(); it.hasNext(); ) {
            list.remove(it.next());
        }
    }
}
