/*
 * Eagerly built singleton that keeps the latest CsiBaseClientConfig. The constructor calls
 * SceneConfigBinder.bind(this).
 */
package com.meituan.banma.csi.config;

import android.support.annotation.NonNull;

import com.meituan.banma.sceneconfig.binder.SceneConfigBinder;
import com.meituan.banma.sceneconfig.processor.SceneConfig;

public class CsiBaseClientConfigModel {
    private static final CsiBaseClientConfigModel sInstance = new CsiBaseClientConfigModel();
    @SceneConfig
    CsiBaseClientConfig mClientConfig;

    public static CsiBaseClientConfigModel getInstance() {
        return sInstance;
    }

    private CsiBaseClientConfigModel() {
        SceneConfigBinder.bind(this);
    }

    @NonNull
    public CsiBaseClientConfig getClientConfig() {
        // Never returns null: until a config is set, each call builds a fresh default, so
        // findActivityWithStackDegrade reads 0.
        return mClientConfig == null ? new CsiBaseClientConfig() : mClientConfig;
    }

}
