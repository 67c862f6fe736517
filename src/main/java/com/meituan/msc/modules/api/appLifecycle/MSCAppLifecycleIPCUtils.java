/*
 * Delivers a lifecycle event to the matching observer in the current process. In a process whose
 * name contains mscMiniApp0, it also publishes the event on an IPC channel keyed by the app
 * package name.
 */
package com.meituan.msc.modules.api.appLifecycle;

import android.content.Context;

import com.android.meituan.multiprocess.exception.TransferException;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.common.utils.ProcessUtils;

public class MSCAppLifecycleIPCUtils {
    public static void sendLifecycleEvent(String parentAppIdCurrent, String parentPagePath, String parentPageParam, MSCAppLifecycle lifecycle, String appId, Context context) {
        try {
            MSCAppLifecycleParams params = new MSCAppLifecycleParams(parentAppIdCurrent, parentPagePath, parentPageParam);
            MSCAppLifecycleManager.getInstance().dispatchEvent(appId, lifecycle, params);
            String processName = ProcessUtils.getCurrentProcessName();
            // The manager subscribes for this sender class, so receiving processes dispatch the
            // parcel to their own observers.
            if (processName.contains("mscMiniApp0")) {
                AppLifecycleIpcSender appLifecycleIpcSender = new AppLifecycleIpcSender();
                MSCAppLifecycleParcel msg = new MSCAppLifecycleParcel(lifecycle, appId, params);
                appLifecycleIpcSender.publish("msc_" + context.getPackageName(), msg);
            }
        } catch (TransferException e) {
            e.printStackTrace();
            MSCLogger.log("MSCAppLifecycleIPCUtils", e);
        }
    }
}
