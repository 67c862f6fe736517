package com.meituan.msc.modules.service;

import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * The scripts of a mini-program's service (its JS logic layer).
 */
public final class ScriptService {

    private static final String TAG = "ScriptService";

    private ScriptService() {
    }

    /**
     * A script of the mini-program's service failed at this step: logged, and counted in the
     * reports of the mini-program's engine when one runs.
     */
    public static void reportError(String scene, String appId) {
        MSCLogger.e(TAG, "service script error", scene, appId);
        MSCEngine engine = EngineHelper.getEngine(appId);
        if (engine != null) {
            engine.getEngineReporter().createEvent("msc.service.script.error.count").tag("scene", scene).send();
        }
    }
}
