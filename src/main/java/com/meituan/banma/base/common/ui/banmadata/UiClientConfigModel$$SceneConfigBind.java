/*
 * Subscribes the given UiClientConfigModel to BaseUiClientConfig updates from SceneConfigCenter.
 * It names baseUiClientConfig, the @SceneConfig field of that model, as the target to fill.
 */
package com.meituan.banma.base.common.ui.banmadata;

import com.meituan.banma.sceneconfig.SceneConfigCenter;
import com.meituan.banma.sceneconfig.processor.ISceneBinder;
import com.meituan.banma.sceneconfig.scene.SceneConfigSubscriber;

public final class UiClientConfigModel$$SceneConfigBind implements ISceneBinder {
    public UiClientConfigModel$$SceneConfigBind(UiClientConfigModel uiClientConfigModel) {
        SceneConfigCenter.getInstance().observe(BaseUiClientConfig.class).subscribe(new SceneConfigSubscriber(uiClientConfigModel, "baseUiClientConfig"));
    }
}
