package com.meituan.msc.modules.manager;

import android.support.annotation.Nullable;

import com.meituan.msc.modules.engine.MSCEngine;

import org.json.JSONObject;

/**
 * A native module of a container engine: JS calls its {@link MSCMethod} methods by the module's
 * {@link ModuleName}. The engine attaches the module when it is registered.
 */
public abstract class ModuleBase {

    private volatile MSCEngine engine;

    void attach(MSCEngine engine) {
        this.engine = engine;
    }

    public MSCEngine getRuntime() {
        return engine;
    }

    public MSCEngine getEngine() {
        return engine;
    }

    public String getName() {
        return ModuleNameHelper.getModuleName(getClass(), false);
    }

    /**
     * Where the module's asynchronous calls run; null leaves the choice to the caller's callback or
     * the shared background executor.
     */
    protected TaskExecutor getTaskExecutor() {
        return null;
    }

    /**
     * Values JS reads from the module without calling it: the module's environment info unless
     * the module gives others.
     */
    @Nullable
    public JSONObject getConstants() {
        return getEnvironmentInfo();
    }

    /**
     * What the module tells JS about the environment it runs in; none by default.
     */
    @Nullable
    public JSONObject getEnvironmentInfo() {
        return null;
    }

    /**
     * Called when the module is unregistered or its engine is destroyed.
     */
    public void onDestroy() {
    }
}
