package com.meituan.passport;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CallbackRegistry {

    private String key;

    protected Map<String, WeakReference<Callback2>> listeners = new HashMap<>();

    public interface Callback2 {

        boolean onInvoke();
    }

    public boolean invokeCallback() {
        if (TextUtils.isEmpty(key) || !listeners.containsKey(key)) {
            return false;
        }
        WeakReference<Callback2> ref = listeners.get(key);
        if (ref == null) {
            return false;
        }
        Callback2 callback = ref.get();
        if (callback == null) {
            return false;
        }
        return callback.onInvoke();
    }
}
