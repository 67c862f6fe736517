package com.meituan.banma.im_bz.sceneconfig;

import android.support.annotation.NonNull;

import com.meituan.banma.sceneconfig.binder.SceneConfigBinder;
import com.meituan.banma.sceneconfig.processor.SceneConfig;

/**
 * The IM business settings as the scene config center last delivered them.
 */
public class ImBzClientConfigModel {
    private static final ImBzClientConfigModel sInstance = new ImBzClientConfigModel();
    @SceneConfig
    ImBzClientConfig mClientConfig;

    public static ImBzClientConfigModel getInstance() {
        return sInstance;
    }

    private ImBzClientConfigModel() {
        SceneConfigBinder.bind(this);
    }

    @NonNull
    public ImBzClientConfig getImBzClientConfig() {
        return mClientConfig == null ? new ImBzClientConfig() : mClientConfig;
    }
}
