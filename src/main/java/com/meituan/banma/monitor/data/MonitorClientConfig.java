/*
 * Scene config named "scene_client_config" for the monitor client; monitorListenerOpen starts at
 * 1.
 */
package com.meituan.banma.monitor.data;

import android.support.annotation.NonNull;

import com.meituan.banma.sceneconfig.scene.BaseSceneConfig;

public class MonitorClientConfig extends BaseSceneConfig {
    public int monitorListenerOpen = 1;
    
    @NonNull
    @Override
    public String getSceneName() {
        return "scene_client_config";
    }
}
