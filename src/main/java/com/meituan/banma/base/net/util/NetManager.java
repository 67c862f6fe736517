/*
 * Lazily created singleton, via a holder class, that keeps a cache named BaseNetModule and a
 * static sessionKey.
 */
package com.meituan.banma.base.net.util;

import android.content.Context;

import com.meituan.banma.base.common.cache.Cache;
import com.meituan.banma.base.common.cache.CacheFactory;

public class NetManager {
    private static String sessionKey = "";

    private Cache commonConfig;

    private NetManager() {

    }

    private static class InstanceHolder {
        private static NetManager INSTANCE = new NetManager();
    }

    public static NetManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Creates the cache only when it is still null, so a Context passed on a later call is
     * ignored. Every call resets sessionKey to empty.
     */
    public void init(Context context) {
        if (commonConfig == null) {
            commonConfig = CacheFactory.create(context, "BaseNetModule");
        }
        sessionKey = "";
    }

}
