package com.meituan.msc.dev.aop;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.msc.dev.devtools.lockversion.storage.AppLockStore;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.sankuai.waimai.manipulator.aop.AopResult;

/**
 * 存在锁定的版本信息时，用它替换 basepkg 的版本检查结果
 *
 */

public class AppPropertyAop {
    /**
     * When locked meta info exists for appId, it is returned wrapped in AppInfo and the real
     * version check is skipped. When there is none, the normal check proceeds.
     */
    public static AopResult<AppInfo> getBasePkgVersionCheckState(
            String appId) {
        MSCLogger.d("MSCAppPropertyUtilAop", "aopGetBasePkgVersionCheckState:", appId);
        MSCAppMetaInfo appInfo = AppLockStore.getMetaInfo(appId);
        if (appInfo != null) {
            return AopResult.returnValue(new AppInfo(appInfo));
        }
        return AopResult.proceed();
    }
}
