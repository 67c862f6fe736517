/*
 * Its constructor subscribes the given model to MonitorClientConfig updates through the shared
 * SceneConfigCenter, naming mClientConfig as the target field.
 */
package com.meituan.banma.monitor.data;

import com.meituan.banma.sceneconfig.SceneConfigCenter;
import com.meituan.banma.sceneconfig.processor.ISceneBinder;
import com.meituan.banma.sceneconfig.scene.SceneConfigSubscriber;

public final class MonitorSceneConfigModel$$SceneConfigBind implements ISceneBinder {
  public MonitorSceneConfigModel$$SceneConfigBind(MonitorSceneConfigModel target) {
      SceneConfigCenter.getInstance().observe(MonitorClientConfig.class).subscribe(new SceneConfigSubscriber(target, "mClientConfig"));
  }
}
