package com.meituan.msc.modules.devtools.automator;

import android.support.annotation.Nullable;

import com.meituan.msc.dev.aop.AutomatorHolder;

/**
 * Where the container finds the automator session; the debug build supplies it through
 * {@link AutomatorHolder}.
 */
public class AutomatorManager {

    @Nullable
    public static Automator getAutomator() {
        return AutomatorHolder.getAutomator().value;
    }

    @Nullable
    public static Automator getInstance() {
        return getAutomator();
    }
}
