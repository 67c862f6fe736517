package com.meituan.uuid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement for the device-id library (outside library; its id server does not run here): the
 * id is made on the device once, kept in the app's preferences and handed to every listener.
 */
public class GetUUID {

    private static final String PREFS = "uuid_store";
    private static final String KEY = "uuid";
    private static final GetUUID INSTANCE = new GetUUID();

    private final List<UUIDListener> listeners = new CopyOnWriteArrayList<>();
    private final List<UUIDChangedListener> changedListeners = new CopyOnWriteArrayList<>();
    private volatile String uuid;

    public static GetUUID getInstance() {
        return INSTANCE;
    }

    public void registerUUIDListener(UUIDListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterUUIDListener(UUIDListener listener) {
        listeners.remove(listener);
    }

    /**
     * The cached id without making one; null before the first {@link #getUUID(Context)}.
     */
    public String loadUUIDFromSelfCache(Context context, UUIDChangedListener listener) {
        if (listener != null && !changedListeners.contains(listener)) {
            changedListeners.add(listener);
        }
        if (uuid != null) {
            return uuid;
        }
        if (context == null) {
            return null;
        }
        String stored = prefs(context).getString(KEY, null);
        if (!TextUtils.isEmpty(stored)) {
            uuid = stored;
        }
        return uuid;
    }

    public String getUUID(Context context) {
        String current = loadUUIDFromSelfCache(context, null);
        if (!TextUtils.isEmpty(current) || context == null) {
            return current;
        }
        String made;
        synchronized (this) {
            if (uuid != null) {
                return uuid;
            }
            made = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(KEY, made).apply();
            uuid = made;
        }
        for (UUIDChangedListener listener : changedListeners) {
            listener.notifyChanged(null, made);
        }
        for (UUIDListener listener : listeners) {
            listener.notify(context, made);
        }
        return made;
    }

    /**
     * The id, made now when there is none yet; the listener, when given, also hears of it.
     */
    public String getSyncUUID(Context context, UUIDListener listener) {
        String id = getUUID(context);
        if (listener != null) {
            listener.notify(context, id);
        }
        return id;
    }

    public void getUUID(Context context, UUIDListener listener) {
        String id = getUUID(context);
        if (listener != null) {
            listener.notify(context, id);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
