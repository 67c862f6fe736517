/*
 * Renames the engine's V8 inspector after the module's name. This happens only outside
 * performance-test mode, and only when environment info exists and is not production.
 */
package com.meituan.msc.dev.aop;

import com.meituan.msc.dev.performance.PerfSettings;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.service.ModuleInfo;

/**
 * 注入V8Inspector名称的AOP
 */
public class V8InspectorAop {

    // region applyInspectorName

    public static void applyInspectorName(ModuleInfo caller, Runnable runnable) {
        if (PerfSettings.isPerfTestEnabled()) {
            // 性能测试模式
            return;
        }
        if (MSCEnvHelper.getEnvInfo() == null || MSCEnvHelper.getEnvInfo().isProdEnv()) {
            // 不是线下环境
            return;
        }
        caller.getEngine().changeV8InspectorName(caller.getName());
    }

    // endregion
}
