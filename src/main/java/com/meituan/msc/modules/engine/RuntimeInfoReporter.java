/*
 * Writes extra build and renderer details into an engine's containerInfo map under fixed keys.
 * Each setter does nothing when isRollbackMSIContainerInfoInjectExtra returns true, or when the
 * engine, its containerInfo or the needed input is null, so callers need no checks of their own.
 */
package com.meituan.msc.modules.engine;

import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

public class RuntimeInfoReporter {

    public static void setBizPkgInfo(MSCEngine runtime, AppInfo appInfo) {
        if (MSCHornRollbackConfig.isRollbackMSIContainerInfoInjectExtra()) {
            return;
        }
        if (runtime == null || appInfo == null || runtime.containerInfo == null) {
            return;
        }
        // The environment is reduced to "develop" or "release" from isDevelopEnv.
        runtime.containerInfo.put("bizPkgEnv", appInfo.isDevelopEnv() ? "develop" : "release");
        runtime.containerInfo.put("buildId", appInfo.getBuildId());
    }

    public static void setBasePkgVersion(MSCEngine runtime, PackageInfoWrapper basePackage) {
        if (MSCHornRollbackConfig.isRollbackMSIContainerInfoInjectExtra()) {
            return;
        }
        if (runtime == null || basePackage == null || runtime.containerInfo == null) {
            return;
        }
        runtime.containerInfo.put("basePkgVersion", basePackage.getVersion());
    }

    public static void setRendererType(MSCEngine runtime) {
        if (MSCHornRollbackConfig.isRollbackMSIContainerInfoInjectExtra()) {
            return;
        }
        if (runtime == null || runtime.containerInfo == null) {
            return;
        }
        // Without a page no key is written, so any earlier rendererType value is left as it was.
        MSCPage page = runtime.getPage();
        if (page == null) {
            return;
        }
        runtime.containerInfo.put("rendererType", page.getRendererType().toString());
    }
}
