/*
 * Links NetSceneConfigModel to the scene config center: constructing this binder subscribes the
 * given model to NetClientConfig updates.
 */
package com.meituan.banma.base.net.data;

import com.meituan.banma.sceneconfig.SceneConfigCenter;
import com.meituan.banma.sceneconfig.processor.ISceneBinder;
import com.meituan.banma.sceneconfig.scene.SceneConfigSubscriber;

public final class NetSceneConfigModel$$SceneConfigBind implements ISceneBinder {
    public NetSceneConfigModel$$SceneConfigBind(NetSceneConfigModel target) {

        // The string names the target's @SceneConfig field, so this literal and the field name
        // mClientConfig have to change together.
        SceneConfigCenter.getInstance().observe(NetClientConfig.class)
                .subscribe(new SceneConfigSubscriber(target, "mClientConfig"));
    }
}
