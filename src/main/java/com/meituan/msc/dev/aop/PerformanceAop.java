/*
 * Ties performance monitoring to PerfSettings. Initialization stores the application context and
 * sets up PerfSettings and FfpController. In performance-test mode the two performance queries
 * return false, reporting is never skipped and setMonitoring is suppressed; outside that mode,
 * reporting is skipped while an automator session is running.
 */
package com.meituan.msc.dev.aop;

import com.meituan.msc.dev.performance.FfpController;
import com.meituan.msc.dev.performance.PerfSettings;
import com.meituan.msc.dev.tools.AppContextHolder;
import com.meituan.msc.extern.IEnvInfo;
import com.meituan.msc.modules.devtools.automator.Automator;
import com.meituan.msc.modules.devtools.automator.AutomatorManager;
import com.meituan.msc.modules.reporter.SwitchableReporter;
import com.sankuai.waimai.manipulator.runtime.AopResult;

// region initPerformanceMonitor
public class PerformanceAop {

    public static AopResult<Void> initPerformanceMonitor(IEnvInfo mscEnvContext) {
        // Stored first because setMonitoring later reads the context from AppContextHolder, so it
        // relies on this hook having run.
        AppContextHolder.setContext(mscEnvContext.getApplicationContext());
        PerfSettings.init(mscEnvContext.getApplicationContext());
        FfpController.init(mscEnvContext.getApplicationContext());
        return AopResult.proceed();
    }

    // endregion

    // region queryPerformanceEnabled
    public static AopResult<Boolean> queryPerformanceEnabled() {
        // proceedWith(false) makes the query answer false instead of running its own logic.
        if (PerfSettings.isPerfTestEnabled()) {
            // MSC处于性能测试模式下
            return AopResult.proceedWith(false);
        }
        return AopResult.proceed();
    }
    // endregion

    // region shouldSkipReport
    public static boolean shouldSkipReport(SwitchableReporter reporter) {
        if (PerfSettings.isPerfTestEnabled()) {
            // MSC处于性能测试模式下
            // 数据上报不跳过
            return false;
        }

        Automator automator = AutomatorManager.getInstance();
        // A started automator suppresses reporting regardless of the reporter's own switch.
        if (automator != null && automator.isStarted()) {
            return true;
        }

        // Otherwise the reporter's switch decides: when it is enabled, the report is not skipped.
        return !reporter.isReportEnabled();
    }
    // endregion

    // region setMonitoring
    public static AopResult<Void> setMonitoring(boolean enabled) {
        if (PerfSettings.isPerfTestEnabled()) {
            // MSC处于性能测试模式下
            // 终止本次method调用
            return AopResult.skip();
        }
        // The flag is forwarded to FfpController, and the original method still runs afterwards.
        FfpController.setEnabled(AppContextHolder.getContext(), enabled);
        return AopResult.proceed();
    }
    // endregion

    // region queryPerformanceFlag
    public static AopResult<Boolean> queryPerformanceFlag() {
        if (PerfSettings.isPerfTestEnabled()) {
            // MSC处于性能测试模式下
            return AopResult.proceedWith(false);
        }
        return AopResult.proceed();
    }
    // endregion

}
