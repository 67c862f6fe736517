/*
 * Keeps a process-wide map from string ids to floating windows, where a new registration dismisses
 * and replaces any window under the same id. show only looks a window up, while dismiss closes it
 * and removes it; null or empty ids are ignored throughout.
 */
package com.meituan.android.customerservice.kit.floating;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class FloatingManager {
    private Map<String, FloatingWindow> floatingWindows = new HashMap<>();

    private FloatingManager() {
    }

    public static FloatingManager getInstance() {
        return InstanceHolder.instance;
    }

    public void show(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        FloatingWindow window = floatingWindows.get(id);
        if (window != null) {
            window.show();
        }
    }

    public void register(String id, FloatingWindow floatingWindow) {
        if (TextUtils.isEmpty(id) || floatingWindow == null) {
            return;
        }
        FloatingWindow existedWindow = floatingWindows.get(id);
        // Without this, the old window would be overwritten while still shown, leaving no id
        // through which it could be dismissed.
        if (existedWindow != null) {
            existedWindow.dismiss();
        }
        floatingWindows.put(id, floatingWindow);
    }

    public void dismiss(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        FloatingWindow window = floatingWindows.get(id);
        if (window != null) {
            window.dismiss();
            floatingWindows.remove(id);
        }
    }

    /**
     * The nested holder defers creating the single instance until getInstance first loads this
     * class.
     */
    private static class InstanceHolder {
        private static FloatingManager instance = new FloatingManager();
    }
}
