package com.meituan.msc.modules.engine;

import android.support.annotation.Nullable;

import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.service.IServiceEngine;
import com.meituan.msc.modules.service.ModuleInfo;

/**
 * A module that owns one JS context of an engine: the context once started, and the engine that
 * runs scripts in it.
 */
public abstract class BaseJSEngineServiceModule<E extends IServiceEngine> extends ModuleBase {

    @Nullable
    public abstract ModuleInfo getModuleInfo();

    public String getModuleName() {
        return getName();
    }
}
