package com.meituan.msc.modules.manager;

import android.support.annotation.Nullable;

import org.json.JSONArray;

/**
 * Module registry and dispatcher. It looks modules up by class, attaches new instances, and routes
 * method calls to a module by its id.
 */
public interface ModuleRuntime {
    /**
     * 用于调用一个模块的方法
     *
     * @param callback 模块的方法回调
     * @return 模块的方法返回值
     */
    Object invokeFunction(String moduleId, String method, JSONArray argsArr, ModuleCallback callback);

    /**
     * 获取指定类型的模块对象
     *
     * @param moduleClass 模块对应的类
     * @return 指定类型的模块对象
     */
    @Nullable
    <T> T getModule(Class<T> moduleClass);

    /**
     * @param moduleInstance 模块
     */
    void attachModule(@Nullable ModuleBase moduleInstance);

    /**
     * @param moduleInstance 模块
     * @param moduleTypes    附加的对外暴露的模块
     */
    void attachModuleTypes(@Nullable ModuleBase moduleInstance, Class... moduleTypes);


    void destroy();
}
