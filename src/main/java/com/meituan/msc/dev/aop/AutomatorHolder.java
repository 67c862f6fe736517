/*
 * Lazily creates one AutomatorImpl with double-checked locking and hands it back as the
 * intercepted method's return value through AopResult.proceedWith.
 */
package com.meituan.msc.dev.aop;

import com.meituan.msc.dev.automator.AutomatorImpl;
import com.meituan.msc.modules.devtools.automator.Automator;
import com.meituan.msc.modules.devtools.automator.AutomatorManager;
import com.sankuai.waimai.manipulator.runtime.AopResult;

public class AutomatorHolder {
    /**
     * volatile lets the unlocked null check see a fully constructed instance published by another
     * thread.
     */
    private static volatile Automator instance;

    // region getAutomator
    public static AopResult<Automator> getAutomator() {
        if (instance == null) {
            synchronized (AutomatorManager.class) {
                if (instance == null) {
                    instance = new AutomatorImpl();
                }
            }
        }
        return AopResult.proceedWith(instance);
        // endregion
    }
}
