/*
 * Scene config that holds one int switch, findActivityWithStackDegrade, under the scene name
 * "scene_client_config". An int field that is never set reads 0.
 */
package com.meituan.banma.csi.config;

import android.support.annotation.NonNull;

import com.meituan.banma.sceneconfig.scene.BaseSceneConfig;

/**
 * csi 基础配置
 */
public class CsiBaseClientConfig extends BaseSceneConfig {
    /**
     * 通过任务栈查找 Activity 的降级开关
     */
    public int findActivityWithStackDegrade;

    @Override
    @NonNull
    public String getSceneName() {
        return "scene_client_config";
    }
}
