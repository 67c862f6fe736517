/*
 * Gives static helpers for the step-by-step Chromium startup, all keyed on the remote feature
 * switch. The total task count comes by reflection from a bridge class loaded through the WebView
 * class loader. Progress, state and stage are held in volatile static fields that any thread can
 * read.
 */
package com.meituan.mtwebkit.internal.startup;

import android.content.pm.PackageInfo;

import com.meituan.mtwebkit.MTWebView;
import com.meituan.mtwebkit.internal.MTWebViewFeatureList;
import com.meituan.mtwebkit.internal.PackageUtils;
import com.meituan.mtwebkit.internal.Reflector;
import com.meituan.mtwebkit.internal.ErrorReporter;
import com.meituan.mtwebkit.internal.WebLogger;

/**
 * 用于Chromium分步骤启动优化，相关辅助方法
 */
public final class StepByStepHelper {

    private static boolean loaded;
    private static boolean checked;
    /**
     * Volatile so readers on other threads see the latest value without locking; stage starts as
     * "default".
     */
    private static volatile int state;
    private static volatile int progress;
    private static volatile String stage = "default";

    public static boolean isStepByStepSupported() {
        // Each check is logged with its result under the "StartChromiumStepByStep" tag.
        boolean result = MTWebViewFeatureList.checkRemoteIfSupport("feature_optim_step_by_step");
        WebLogger.info("StartChromiumStepByStep", "isSupported " + Boolean.toString(result));
        return result;
    }

    public static int getTotalTaskCount() {
        // When the feature is off, no step tasks are counted and 0 is returned.
        if (!MTWebViewFeatureList.checkRemoteIfSupport("feature_optim_step_by_step")) {
            return 0;
        }
        try {
            WebLogger.info("StartChromiumStepByStep", "getTotalTaskCount");
            // 通过反射从内核桥接类获取任务总数
            int taskCount = (int) Reflector.on("com.meituan.mtwebview.chromium.optim.StartChromiumStepByStepBridge",
                MTWebView.getWebViewClassLoader()).call("getTotalTaskCount", new Object[0]).get();
            // The cast unboxes the reflected result, so a null or non-Integer value throws and is
            // handled by the catch block.
            return taskCount;
        } catch (Throwable e) {
            WebLogger.info("StartChromiumStepByStep", "getTotalTaskCount fail");
            ErrorReporter.report(e);
            // Any reflection failure is logged and reported, and the count falls back to a fixed
            // 4.
            return 4;
        }
    }

    public static String getVersionCode() {
        PackageInfo info = PackageUtils.getPackageInfo();
        // Returns "0" when the package info is not available.
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    public static int getProgress() {
        return progress;
    }

    public static int getState() {
        return state;
    }

    public static String getStage() {
        return stage;
    }

}
