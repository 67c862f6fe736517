/*
 * While DebugHelper.mockEnabled is set, logs and skips the subpackage prefetch entirely. Otherwise
 * the original prefetch runs with its engine, path and package name untouched.
 */
package com.meituan.msc.dev.aop;

import com.meituan.msc.modules.devtools.DebugHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.waimai.manipulator.runtime.AopResult;

public class PrefetchPackageAop {

    // region hookPrefetchSubPackage
    public static AopResult<Void> disablePrefetch(Object caller, MSCEngine mscEngine, String path, String pkgName) {
        if (DebugHelper.mockEnabled) {
            MSCLogger.info("PrefetchPackageManagerAop", "hookPrefetchSubPackage disable pre fetch");
            // 终止方法调用
            return AopResult.skip();
        }
        return AopResult.proceed();
    }

    // endregion
}
