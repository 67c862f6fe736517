package com.meituan.ssologin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callbacks of the renewals in progress. While enabled, a finished login goes back to
 * RenewalSsoActivity, which hands its result to these callbacks.
 */
public class TgcCallbackRegistry {
    public static TgcCallbackRegistry instance = new TgcCallbackRegistry();

    private final List<TgcLoginCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile boolean enabled = false;

    public List<TgcLoginCallback> getCallbacks() {
        return callbacks;
    }

    public void clearCallbacks() {
        callbacks.clear();
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
