/*
 * The private constructor calls SceneConfigBinder.bind(this) so that the annotated paramDegrade
 * field is hooked to scene config.
 */
package com.meituan.banma.router.base.degrade;

import com.meituan.banma.sceneconfig.processor.SceneConfig;
import com.meituan.banma.sceneconfig.binder.SceneConfigBinder;

public class PageDegradeDataModel {

    @SceneConfig
    RouterParamDegrade paramDegrade;

    private PageDegradeDataModel() {
        SceneConfigBinder.bind(this);
    }

}
