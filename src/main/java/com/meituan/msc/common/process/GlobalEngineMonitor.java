package com.meituan.msc.common.process;

import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;

/**
 * The engines of the mini-program processes as a debug panel lists them, and their release.
 */
public class GlobalEngineMonitor {

    private static final GlobalEngineMonitor INSTANCE = new GlobalEngineMonitor();

    public static GlobalEngineMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Releases the engine of this id in the current process; returns whether one was found.
     */
    public boolean destroyEngine(String engineId) {
        for (MSCEngine engine : EngineHelper.getEngines().values()) {
            if (String.valueOf(engine.getId()).equals(engineId)) {
                EngineHelper.releaseEngine(engine);
                return true;
            }
        }
        return false;
    }

    /**
     * One engine: its id, app, the process it runs in and whether it is kept alive after its last
     * container closed.
     */
    public static class AppEngineRecord {
        public final String engineId;
        public final String appId;
        public final ProcessManager process;
        public final boolean keepAlive;

        public AppEngineRecord(MSCEngine engine) {
            this.engineId = String.valueOf(engine.getId());
            this.appId = engine.getAppId();
            ProcessManager current = ProcessManager.getCurrentProcess();
            this.process = current != null ? current : ProcessManager.MAIN;
            this.keepAlive = !engine.destroyed && engine.getContainerManager().getContainerCount() == 0
                    && engine.getUseCount() > 0;
        }
    }
}
