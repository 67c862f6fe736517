/*
 * Only in performance-test mode, prints two console lines for the first paint. The start time is
 * the page's render start time, and the end time is the moment this hook runs, both formatted by
 * TimeUtil.
 */
package com.meituan.msc.dev.aop;

import com.meituan.msc.dev.performance.PerfSettings;
import com.meituan.msc.dev.tools.ConsoleReporter;
import com.meituan.msc.dev.tools.TimeUtil;
import com.meituan.msc.modules.page.render.PageHolder;

/**
 * 测首屏的方法点AOP
 */
public class FirstPaintAop {
    // region logFirstPaint
    public static void logFirstPaint(PageHolder caller) {
        if (!PerfSettings.isPerfTestEnabled()) {
            // 非性能测试模式
            return;
        }
        ConsoleReporter.logLines(null, "FP start time: " + TimeUtil.formatTime(caller.getRenderStartTime()));
        ConsoleReporter.logLines(null, "FP end time: " + TimeUtil.formatTime(System.currentTimeMillis()));
    }

    // endregion
}
