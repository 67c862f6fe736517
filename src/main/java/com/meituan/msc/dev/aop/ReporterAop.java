/*
 * Sends every reported error to the console reporter, then lets the normal reporting run.
 */
package com.meituan.msc.dev.aop;

import com.meituan.msc.dev.tools.ConsoleReporter;
import com.meituan.msc.dev.tools.LogcatReporter;
import com.meituan.msc.modules.reporter.Reporter;
import com.sankuai.waimai.manipulator.aop.AopResult;

public class ReporterAop {

    /**
     * One reporter shared by all calls, created when the class loads.
     */
    private static final Reporter devReporter = new ConsoleReporter();
    private static final Reporter nativeReporter = new LogcatReporter();

    public static void init() {
    }

    public static AopResult<Void> reportError(String errCode, String module, String msg, Throwable e) {
        devReporter.report(errCode, module, msg, e);
        return AopResult.proceed();
    }
}
