package com.meituan.banma.router.base.degrade;

import com.meituan.banma.sceneconfig.a;
import com.meituan.banma.sceneconfig.processor.ISceneBinder;
import com.meituan.banma.sceneconfig.scene.d;

public final class PageDegradeDataModel$$SceneConfigBind implements ISceneBinder {

    public PageDegradeDataModel$$SceneConfigBind(PageDegradeDataModel target) {
        // "paramDegrade" must match the field name in PageDegradeDataModel. A rename breaks the
        // binding without a compile error.
        a.a().b(RouterParamDegrade.class).subscribe(new d(target, "paramDegrade"));
    }

}
