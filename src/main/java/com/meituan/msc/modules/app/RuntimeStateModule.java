package com.meituan.msc.modules.app;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;

/**
 * Where an engine stands: shown in a container now, or only holding a preloaded mini-program.
 */
@ModuleName(name = "RuntimeState")
public class RuntimeStateModule extends ModuleBase {

    public boolean isRunning() {
        MSCEngine engine = getRuntime();
        return engine != null && !engine.destroyed && engine.getContainerManager().getContainerCount() > 0;
    }

    /**
     * The mini-program's code is loaded but no container shows it.
     */
    public boolean isBizPreloaded() {
        MSCEngine engine = getRuntime();
        return engine != null && !isRunning() && engine.getUpdateManager().isAppLoaded();
    }
}
