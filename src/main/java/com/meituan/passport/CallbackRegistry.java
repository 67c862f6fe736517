/*
 * Runs the one weakly held callback stored under the key set through setKey, so the registry never
 * keeps a callback alive by itself.
 */
package com.meituan.passport;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CallbackRegistry {

    private String key;

    protected Map<String, WeakReference<Callback>> listeners = new HashMap<>();

    public interface Callback {

        boolean onInvoke();
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns false for a null or empty key, an unregistered key, a null reference or a collected
     * callback; otherwise returns whatever onInvoke reports.
     */
    public boolean invokeCallback() {
        if (TextUtils.isEmpty(key) || !listeners.containsKey(key)) {
            return false;
        }
        WeakReference<Callback> ref = listeners.get(key);
        if (ref == null) {
            return false;
        }
        Callback callback = ref.get();
        if (callback == null) {
            return false;
        }
        return callback.onInvoke();
    }
}
