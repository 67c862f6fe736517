/*
 * Singleton raw Function that casts its argument to ModuleInfo and returns its name, so any other
 * argument type throws ClassCastException.
 */
package com.meituan.msc.dev.devtools.debugger;

import com.meituan.msc.modules.service.ModuleInfo;

import java.util.function.Function;

final class ServiceNameFunction implements Function {
    private static final ServiceNameFunction INSTANCE = new ServiceNameFunction();

    private ServiceNameFunction() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object t) {
        return ((ModuleInfo) t).getName();
    }
}
