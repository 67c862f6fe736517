/*
 * Eager singleton that holds the latest NetClientConfig. Its constructor binds the instance to the
 * scene config system, and getClientConfig always gives readers a non-null config.
 */
package com.meituan.banma.base.net.data;

import android.support.annotation.NonNull;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.sceneconfig.binder.SceneConfigBinder;
import com.meituan.banma.sceneconfig.processor.SceneConfig;

public class NetSceneConfigModel {
    private static final NetSceneConfigModel INSTANCE = new NetSceneConfigModel();

    public static NetSceneConfigModel getInstance() {
        return INSTANCE;
    }

    private NetSceneConfigModel() {
        SceneConfigBinder.bind(this);
    }

    @SceneConfig
    NetClientConfig mClientConfig;

    public @NonNull NetClientConfig getClientConfig() {
        if (mClientConfig == null) {
            Logger.info("NetSceneConfigModel", "client config is null");
        }
        // While the field is unbound, each call logs and returns a new default instance, so edits
        // to that instance are not kept. For example, netFrozenDetectTimeSpan then reads 120.
        return mClientConfig == null ? new NetClientConfig() : mClientConfig;
    }
}
