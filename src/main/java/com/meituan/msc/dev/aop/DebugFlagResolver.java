/*
 * Returns the given debug flag unchanged after initializing debug settings, except in perf-test
 * mode, where it returns false without initializing them.
 */
package com.meituan.msc.dev.aop;

import com.meituan.msc.dev.devtools.DebugManager;
import com.meituan.msc.dev.performance.PerfSettings;

public class DebugFlagResolver {

    public static boolean resolveDebugFlag(boolean value) {
        if (PerfSettings.isPerfTestEnabled()) {
            // 性能测试模式下不开启debug模式
            return false;
        }

        DebugManager.initDebugSettings();

        return value;
    }
}
