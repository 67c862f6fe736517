/*
 * Scene config holding a single int, routerParamDegrade, whose getSceneName returns
 * "scene_client_config".
 */
package com.meituan.banma.router.base.degrade;

import android.support.annotation.NonNull;

import com.meituan.banma.sceneconfig.scene.BaseSceneConfig;

public class RouterParamDegrade extends BaseSceneConfig {
    public int routerParamDegrade;
    @NonNull
    @Override
    public String getSceneName() {
        return "scene_client_config";
    }
}
