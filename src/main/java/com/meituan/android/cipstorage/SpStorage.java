package com.meituan.android.cipstorage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences fallback of a channel, used while the key/value core is not initialized. Each
 * scope gets its own preferences file; listeners hear of writes to the scope they registered for.
 */
final class SpStorage {

    private final String channel;
    private final Map<StorageScope, List<ChangeListener>> listeners = new HashMap<>();

    SpStorage(String channel) {
        this.channel = channel;
    }

    private SharedPreferences prefs(StorageScope scope) {
        Context context = CIPSCore.appContext;
        if (context == null) {
            throw new StorageException((short) 1, "null context");
        }
        String name = "cips_sp_" + channel + "_" + (scope.isStorage ? "s" : "c");
        if (scope.isUserRelated) {
            name = name + "_u_" + CIPSCore.getUserKey();
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void notifyChanged(String key, StorageScope scope) {
        List<ChangeListener> list;
        synchronized (listeners) {
            List<ChangeListener> registered = listeners.get(scope);
            list = registered == null ? null : new ArrayList<>(registered);
        }
        if (list != null) {
            for (ChangeListener listener : list) {
                listener.onChanged(channel, scope, key);
            }
        }
    }

    private void notifyRemoved(StorageScope scope) {
        List<ChangeListener> list;
        synchronized (listeners) {
            List<ChangeListener> registered = listeners.get(scope);
            list = registered == null ? null : new ArrayList<>(registered);
        }
        if (list != null) {
            for (ChangeListener listener : list) {
                listener.onRemoved(channel, scope);
            }
        }
    }

    void setBoolean(String key, boolean value, StorageScope scope) {
        prefs(scope).edit().putBoolean(key, value).apply();
        notifyChanged(key, scope);
    }

    boolean getBoolean(String key, boolean defaultValue, StorageScope scope) {
        try {
            return prefs(scope).getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    void setInteger(String key, int value, StorageScope scope) {
        prefs(scope).edit().putInt(key, value).apply();
        notifyChanged(key, scope);
    }

    int getInteger(String key, int defaultValue, StorageScope scope) {
        try {
            return prefs(scope).getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    void setLong(String key, long value, StorageScope scope) {
        prefs(scope).edit().putLong(key, value).apply();
        notifyChanged(key, scope);
    }

    long getLong(String key, long defaultValue, StorageScope scope) {
        try {
            return prefs(scope).getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    void setFloat(String key, float value, StorageScope scope) {
        prefs(scope).edit().putFloat(key, value).apply();
        notifyChanged(key, scope);
    }

    float getFloat(String key, float defaultValue, StorageScope scope) {
        try {
            return prefs(scope).getFloat(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /**
     * SharedPreferences has no double, so the value is kept as its long bits.
     */
    void setDouble(String key, double value, StorageScope scope) {
        prefs(scope).edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
        notifyChanged(key, scope);
    }

    double getDouble(String key, double defaultValue, StorageScope scope) {
        SharedPreferences prefs = prefs(scope);
        if (!prefs.contains(key)) {
            return defaultValue;
        }
        try {
            return Double.longBitsToDouble(prefs.getLong(key, 0L));
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    void setString(String key, String value, StorageScope scope) {
        prefs(scope).edit().putString(key, value).apply();
        notifyChanged(key, scope);
    }

    String getString(String key, String defaultValue, StorageScope scope) {
        try {
            return prefs(scope).getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    void setStringSet(String key, Set<String> value, StorageScope scope) {
        prefs(scope).edit().putStringSet(key, value).apply();
        notifyChanged(key, scope);
    }

    Set<String> getStringSet(String key, Set<String> defaultValue, StorageScope scope) {
        try {
            return prefs(scope).getStringSet(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    boolean isExist(String key, StorageScope scope) {
        return prefs(scope).contains(key);
    }

    void remove(String key, StorageScope scope) {
        prefs(scope).edit().remove(key).apply();
        notifyChanged(key, scope);
    }

    void registerListener(ChangeListener listener, StorageScope scope) {
        synchronized (listeners) {
            List<ChangeListener> list = listeners.get(scope);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(scope, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    void unregisterListener(ChangeListener listener, StorageScope scope) {
        synchronized (listeners) {
            List<ChangeListener> list = listeners.get(scope);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    void clear(List<StorageScope> scopes) {
        for (StorageScope scope : scopes) {
            prefs(scope).edit().clear().apply();
            notifyRemoved(scope);
        }
    }

    void clearStorageObjects() {
        clear(StorageScope.storageScopes());
    }

    void clearCacheObjects() {
        clear(StorageScope.nonStorageScopes());
    }

    void clearUserData() {
        clear(StorageScope.userRelatedScopes());
    }

    void clearNonUserData() {
        clear(StorageScope.defaultAndStorageScopes());
    }

    void clearChannelObjects() {
        clear(StorageScope.allScopes());
    }
}
