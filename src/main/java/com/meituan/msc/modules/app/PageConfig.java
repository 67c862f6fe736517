package com.meituan.msc.modules.app;

import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.update.UpdateManager;

/**
 * The launch settings of the engine's mini-program: which app it is, and whether a newer version
 * found while it launches is kept for the next launch instead of being used now (the case when
 * business-package updates are switched off).
 */
@ModuleName(name = "PageConfig")
public class PageConfig extends ModuleBase {

    public String getAppId() {
        return getEngine().getAppId();
    }

    public boolean isUpdateDeferred() {
        return !UpdateManager.isEnabled();
    }
}
