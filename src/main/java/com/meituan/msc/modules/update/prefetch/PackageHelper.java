/*
 * Static entry points that start package update work through the UpdateManager singleton. One
 * forwards preload descriptions. The other asks for update checks on every app id the local
 * registry reports, and passes a callback that only writes log entries.
 */
package com.meituan.msc.modules.update.prefetch;

import android.support.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.callback.MetaInfoRequestCallback;
import com.meituan.android.mercury.msc.adaptor.core.MetaInfoError;
import com.meituan.met.mercury.load.bean.ExtraParamsBean;
import com.meituan.msc.common.utils.CollectionUtils;
import com.meituan.msc.dev.aop.AutomatorAop;
import com.meituan.msc.modules.engine.LocalAppRegistry;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.callback.UpdateManager;

import java.util.Collection;
import java.util.List;

/**
 * package相关工具类
 */
public final class PackageHelper {
    public static void triggerUpdate(List<ExtraParamsBean> preloadInfos) {
        UpdateManager.getInstance().triggerUpdate(preloadInfos);
    }

    /**
     * 触发本地可用包的更新检测
     */
    public static void batchCheckUpdate() {
        List<String> localAppIds = LocalAppRegistry.getLocalAppIds();
        // The raw Collection cast lets the string list go to the readable-string helper for the
        // debug log.
        MSCLogger.d("MSCPackageHelper", "batchCheckUpdate:", CollectionUtils.toReadableString((Collection) localAppIds));
        MetaInfoRequestCallback metaInfoRequestCallback = new MetaInfoRequestCallback() {
            @Override
            public void onSuccess(@Nullable MSCMetaInfo metaInfo) {
                // A non-null result needs no handling here; only the null case is logged.
                if (metaInfo == null) {
                    MSCLogger.log("MSCPackageHelper", "batchCheckUpdate metaInfo is null");
                }
            }

            @Override
            public void onFail(MetaInfoError error) {
                MSCLogger.logError("MSCPackageHelper", error);
            }
        };


        // The check is routed through AutomatorAop, which takes the manager, the id list and the
        // callback as arguments instead of calling the manager directly.
        AutomatorAop.batchCheckUpdate(
                UpdateManager.getInstance(),
                localAppIds,
                metaInfoRequestCallback);
    }
}
