package com.meituan.banma.im_bz.sceneconfig;

import android.support.annotation.NonNull;

import com.meituan.banma.sceneconfig.scene.BaseSceneConfig;

/**
 * The IM business settings of the client scene config.
 */
public class ImBzClientConfig extends BaseSceneConfig {
    /**
     * 1: the order chat banner renders the assessed time with the optimised content renderer.
     */
    public int assessTimeOptimizeSwitch;

    /**
     * 1: the order chats load the group members for shortcut @ mentions when they open.
     */
    public int shortcutAtSwitch;

    @Override
    @NonNull
    public String getSceneName() {
        return "scene_client_config";
    }
}
