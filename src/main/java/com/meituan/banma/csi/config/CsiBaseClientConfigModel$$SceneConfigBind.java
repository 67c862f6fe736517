/*
 * Connects a CsiBaseClientConfigModel to config updates. Its constructor observes
 * CsiBaseClientConfig in SceneConfigCenter and subscribes a SceneConfigSubscriber that names the
 * target's field as the string "mClientConfig".
 */
package com.meituan.banma.csi.config;

import com.meituan.banma.sceneconfig.SceneConfigCenter;
import com.meituan.banma.sceneconfig.processor.ISceneBinder;
import com.meituan.banma.sceneconfig.scene.SceneConfigSubscriber;

public final class CsiBaseClientConfigModel$$SceneConfigBind implements ISceneBinder {
  public CsiBaseClientConfigModel$$SceneConfigBind(CsiBaseClientConfigModel target) {
    SceneConfigCenter.getInstance()
        .observe(CsiBaseClientConfig.class)
        .subscribe(new SceneConfigSubscriber(target, "mClientConfig"));
  }
}
