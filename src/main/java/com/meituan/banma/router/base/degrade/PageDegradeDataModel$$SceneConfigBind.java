/*
 * Binder for PageDegradeDataModel. Construction subscribes to RouterParamDegrade updates from
 * SceneConfigCenter, passing the target together with the field name "paramDegrade".
 */
package com.meituan.banma.router.base.degrade;

import com.meituan.banma.sceneconfig.SceneConfigCenter;
import com.meituan.banma.sceneconfig.processor.ISceneBinder;
import com.meituan.banma.sceneconfig.scene.SceneConfigSubscriber;

public final class PageDegradeDataModel$$SceneConfigBind implements ISceneBinder {

    public PageDegradeDataModel$$SceneConfigBind(PageDegradeDataModel target) {
        SceneConfigCenter.getInstance().observe(RouterParamDegrade.class).subscribe(new SceneConfigSubscriber(target, "paramDegrade"));
    }

}
