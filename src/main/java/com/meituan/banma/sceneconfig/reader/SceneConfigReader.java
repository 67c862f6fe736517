/*
 * Contract for a reader that populates a given scene config instance.
 */
package com.meituan.banma.sceneconfig.reader;

import com.meituan.banma.sceneconfig.scene.BaseSceneConfig;

public interface SceneConfigReader<T extends BaseSceneConfig> {

    void read(T t);

}
