/*
 * Process-wide registry that maps string keys to FloatingWindow instances, reached through a
 * lazily created holder singleton. Registering under a key dismisses the window it replaces, show
 * displays the stored window, and unregister dismisses and removes it. Empty keys and null windows
 * are ignored.
 */
package com.meituan.android.customerservice.kit.floating;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class FloatingViewManager {
    private Map<String, FloatingWindow> windows;

    public static FloatingViewManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private FloatingViewManager() {
        windows = new HashMap<>();
    }

    public void register(String key, FloatingWindow toastWindow) {
        if (TextUtils.isEmpty(key) || null == toastWindow)
            return;
        FloatingWindow currentWindow = windows.get(key);
        if (null != currentWindow) {
            // Dismissed before replacement, even when the same instance is registered again under
            // this key.
            currentWindow.dismiss();
        }
        windows.put(key, toastWindow);
    }

    public void show(String key) {
        if (TextUtils.isEmpty(key))
            return;
        FloatingWindow targetWindow = windows.get(key);
        if (null != targetWindow) {
            targetWindow.show();
        }
    }

    public void unregister(String key) {
        if (TextUtils.isEmpty(key))
            return;
        FloatingWindow targetWindow = windows.get(key);
        if (null != targetWindow) {
            targetWindow.dismiss();
            // Unknown keys are a no-op.
            windows.remove(key);
        }
    }

    private static class InstanceHolder {
        private static FloatingViewManager INSTANCE = new FloatingViewManager();
    }
}
