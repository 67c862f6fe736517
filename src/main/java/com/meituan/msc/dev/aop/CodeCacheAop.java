/*
 * Decides whether the code cache is used. It returns false when no environment info exists, or
 * when device preview is on outside production; otherwise it returns what the CodeCacheConfig
 * caller reports.
 */
package com.meituan.msc.dev.aop;

import com.meituan.msc.dev.devicepreview.DevicePreviewManager;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.GpsSatelliteData;
import com.meituan.msc.modules.service.codecache.CodeCacheConfig;

/**
 * 代码快照的功能开关AOP
 */
public class CodeCacheAop {

    // region shouldUseCodeCache
    public static boolean shouldUseCodeCache(CodeCacheConfig caller, GpsSatelliteData params) {
        // This check comes first so that isProdEnv below is never called on null.
        if (MSCEnvHelper.getEnvInfo() == null) {
            return false;
        }
        if (!MSCEnvHelper.getEnvInfo().isProdEnv() && DevicePreviewManager.isPreviewEnabled()) {
            // 开启设备预览后不开启代码快照
            return false;
        }
        return caller.isEnabled();
    }

    // endregion

}
