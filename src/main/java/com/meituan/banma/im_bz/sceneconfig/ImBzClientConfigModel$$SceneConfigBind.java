package com.meituan.banma.im_bz.sceneconfig;

import com.meituan.banma.sceneconfig.SceneConfigCenter;
import com.meituan.banma.sceneconfig.processor.ISceneBinder;
import com.meituan.banma.sceneconfig.scene.SceneConfigSubscriber;

public final class ImBzClientConfigModel$$SceneConfigBind implements ISceneBinder {
  public ImBzClientConfigModel$$SceneConfigBind(ImBzClientConfigModel target) {
    SceneConfigCenter.getInstance()
        .observe(ImBzClientConfig.class)
        .subscribe(new SceneConfigSubscriber(target, "mClientConfig"));
  }
}
