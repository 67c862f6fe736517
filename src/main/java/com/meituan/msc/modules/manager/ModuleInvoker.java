/*
 * Declares how a reflected Method is called on a ModuleBase with JSON arguments and a
 * ModuleCallback; subclasses supply invoke.
 */
package com.meituan.msc.modules.manager;

import java.lang.reflect.Method;

import org.json.JSONArray;

public abstract class ModuleInvoker extends TaskExecutor {
    public abstract void invoke(ModuleBase moduleExecutor, Method method, JSONArray params, ModuleCallback callback);

    @Override
    public void execute(Runnable runnable) {

    }
}
