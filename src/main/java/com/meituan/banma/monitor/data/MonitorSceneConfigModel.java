/*
 * An eagerly created singleton binds itself to scene configuration when it is built, which links
 * the mClientConfig field to MonitorClientConfig updates; getClientConfig reads that field and
 * never returns null.
 */
package com.meituan.banma.monitor.data;

import android.support.annotation.NonNull;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.sceneconfig.binder.SceneConfigBinder;
import com.meituan.banma.sceneconfig.processor.SceneConfig;

public class MonitorSceneConfigModel {

    private static final MonitorSceneConfigModel instance = new MonitorSceneConfigModel();

    public static MonitorSceneConfigModel getInstance() {
        return instance;
    }

    @SceneConfig
    MonitorClientConfig mClientConfig;

    private MonitorSceneConfigModel() {
        // Binding runs once, because the private constructor runs only for the static instance.
        SceneConfigBinder.bind(this);
    }

    // Falls back to a default config while none has been delivered yet
    @NonNull
    public MonitorClientConfig getClientConfig() {
        if (mClientConfig == null) {
            Logger.warn("MonitorSceneConfigModel", "client config is null");
        }
        // The fallback is a new default object on each call, so changes made to it are not kept.
        return mClientConfig == null ? new MonitorClientConfig() : mClientConfig;
    }
}
