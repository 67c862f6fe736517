/*
 * Loads remote config through Horn under the product name and passes each non-empty payload to the
 * listener. The first load registers a callback for updates; every load also asks Horn for its
 * cached copy. load returns the last payload the callbacks saw, which stays empty until one has
 * run.
 */
package com.sankuai.meituan.skyeye.library.core;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

class HornConfigLoader {
    public interface ConfigListener {
        void onConfigLoaded(String metrics);
    }

    private ConfigListener owner;
    private volatile boolean started = false;
    private volatile String cachedConfig = "";

    public HornConfigLoader(ConfigListener owner) {
        this.owner = owner;
    }

    public String load() {
        // A new callback is built on every call, but only the first one is registered for change
        // notifications.
        HornCallback horn = new HornCallback() {
            @Override
            public void onChanged(final boolean isRemote, final String data) {
                try {
                    if (Skyeye.debugEnabled) System.out.println("Bussiness-Monitor:LoadHornConfig:[Finished]:" + data);
                    if (!TextUtils.isEmpty(data) && owner != null) {
                        owner.onConfigLoaded(data);
                    }
                    // Stored even when empty, so an empty payload clears what later loads return.
                    cachedConfig = data;
                } catch (Throwable ingored) {
                }
            }
        };

        if (!started) {
            started = true;
            if (Skyeye.debugEnabled) System.out.println("Bussiness-Monitor:LoadHornConfig:[Start]");
            Horn.register(Skyeye.getProductName(), horn);
        }
        // fetch cached config if any
        Horn.accessCache(Skyeye.getProductName(), horn);
        return cachedConfig;
    }
}
