package com.meituan.ssologin;

import com.meituan.ssologin.callback.LoginCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callbacks waiting for the result of a TGC exchange; cleared once the result is handed out.
 */
public class PendingCallbackRegistry {
    public static PendingCallbackRegistry instance = new PendingCallbackRegistry();

    private final List<LoginCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile boolean enabled = false;

    public List<LoginCallback> getCallbacks() {
        return callbacks;
    }

    public void clearCallbacks() {
        callbacks.clear();
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
