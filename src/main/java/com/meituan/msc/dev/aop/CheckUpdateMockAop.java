/*
 * Hooks on the package-update check that both depend on CheckUpdateMockManager being enabled. When
 * it is, one skips the check entirely and the other makes the intercepted method return an empty
 * string; when it is not, both let the original method run.
 */
package com.meituan.msc.dev.aop;

import com.meituan.msc.dev.performance.checkupdatemock.CheckUpdateMockManager;
import com.sankuai.waimai.manipulator.runtime.AopResult;

/**
 * 注入检查包更新的方法点AOP
 */
public class CheckUpdateMockAop {
    // region blockCheckUpdate

    public static AopResult<Void> blockCheckUpdate(Object caller, String appId) {
        if (CheckUpdateMockManager.getInstance().isEnabled()) {
            // 终止本次调用
            return AopResult.skip();
        }
        return AopResult.proceed();
    }

    // endregion

    // region mockUpdateResult

    public static AopResult<String> mockUpdateResult(Object caller) {
        if (CheckUpdateMockManager.getInstance().isEnabled()) {
            // 终止本次调用, 方法返回空字符串
            return AopResult.proceedWith("");
        }
        return AopResult.proceed();
    }

    // endregion

}
