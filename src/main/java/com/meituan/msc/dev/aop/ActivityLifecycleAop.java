/*
 * Hooks around MSCActivity lifecycle steps for development builds. On create and on start, they
 * apply any check-update mock carried by the activity's intent. On create, they also record the
 * intent's appId and checkUpdateUrl as the current use, then pass the activity to DebugQueryAop.
 * checkDevTools records the same pair as the last use and starts trace collection when perf
 * testing is on.
 */
package com.meituan.msc.dev.aop;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.dev.devtools.lockversion.storage.LastUseStore;
import com.meituan.msc.dev.devtools.lockversion.storage.NowUseStore;
import com.meituan.msc.dev.performance.PerfSettings;
import com.meituan.msc.dev.performance.checkupdatemock.CheckUpdateMockManager;
import com.meituan.msc.dev.perf.PerfTraceManager;
import com.meituan.msc.modules.container.MSCActivity;
import com.sankuai.waimai.manipulator.aop.AopResult;

public class ActivityLifecycleAop {

    /**
     * Returning proceed lets the wrapped onCreate run after these steps.
     */
    public static AopResult<Void> onActivityCreate(MSCActivity activity, @NonNull Bundle savedInstanceState) {
        CheckUpdateMockManager.getInstance().applyMockFromIntent(activity.getIntent());
        Intent intent = activity.getIntent();
        NowUseStore.setNowUse(IntentUtils.getStringExtra(intent, "appId"), IntentUtils.getStringExtra(intent, "checkUpdateUrl"));
        DebugQueryAop.onActivityCreate(activity, savedInstanceState);
        return AopResult.proceed();
    }

    public static AopResult<Void> onActivityStart(MSCActivity activity, Intent intent) {
        // Reads the activity's stored intent, not the intent argument.
        CheckUpdateMockManager.getInstance().applyMockFromIntent(activity.getIntent());
        return AopResult.proceed();
    }

    public static void checkDevTools(MSCActivity activity) {
        Intent intent = activity.getIntent();
        LastUseStore.setLastUse(IntentUtils.getStringExtra(intent, "appId"), IntentUtils.getStringExtra(intent, "checkUpdateUrl"));
        // The isStarted check stops a later activity from starting a second trace.
        if (PerfSettings.isPerfTestEnabled() && !PerfTraceManager.isStarted()) {
            // 开启性能监控时，这里需要开启性能采集
            PerfTraceManager.generateTraceFileAsync(activity, PerfSettings.isPrintTraceToLogcat());
        }
    }

}
