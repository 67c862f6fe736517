/*
 * Carries the inputs of one prefetch: app id, app info, page path, query, scene, version and the
 * PrefetchConfig, with getters exposing them through the base prefetch types.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

import com.meituan.msc.modules.update.bean.AppInfo;

public class PrefetchParams extends com.meituan.msc.lib.interfaces.prefetch.BasePrefetchParams {
    String appId;
    AppInfo appInfo;
    String path;
    String query;
    int scene;
    PrefetchConfig config;
    String version;

    /**
     * Gives false when appInfo is null, so callers such as buildInterceptors can check it before
     * relying on app info.
     */
    public boolean isAvailable() {
        return appInfo != null && appInfo.isAvailable();
    }

    public String getAppId() {
        return appId;
    }

    public String getPath() {
        return path;
    }

    public String getQuery() {
        return query;
    }

    public int getScene() {
        return scene;
    }

    public com.meituan.msc.lib.interfaces.prefetch.BasePrefetchConfig getConfig() {
        return config;
    }
}
