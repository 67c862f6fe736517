package com.meituan.msc.modules.engine;

import android.support.annotation.Nullable;

import com.meituan.msc.jse.bridge.CatalystInstance;
import com.meituan.msc.jse.bridge.JSInstance;
import com.meituan.msc.jse.modules.core.DefaultBackPressHandler;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.manager.NamedValue;
import com.meituan.msc.modules.service.BaseEngineConfig;
import com.meituan.msc.modules.service.DefaultEngineConfig;
import com.meituan.msc.modules.service.EngineState;
import com.meituan.msc.modules.service.ModuleInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The service JS engine of a mini-program: how it is set up, its status, its JS context once
 * started, and the global values native code hands it ({@link #putConfig}); values put before the
 * context starts are set in it when it starts.
 */
@ModuleName(name = "EngineConfig")
public class EngineConfigModule extends BaseJSEngineServiceModule<MSCEngine> {

    private final BaseEngineConfig config;
    private final Map<String, String> globals = new LinkedHashMap<>();
    private volatile ModuleInfo moduleInfo;
    private volatile DefaultBackPressHandler defaultBackPressHandler;

    public EngineConfigModule() {
        this(new DefaultEngineConfig());
    }

    public EngineConfigModule(BaseEngineConfig config) {
        this.config = config;
    }

    public BaseEngineConfig getConfig() {
        return config;
    }

    /**
     * The JS context of the service; null until the engine has started one.
     */
    @Nullable
    @Override
    public ModuleInfo getModuleInfo() {
        return moduleInfo;
    }

    @Nullable
    public ModuleInfo getJsEngine() {
        return moduleInfo;
    }

    @Nullable
    public JSInstance getJSInstance() {
        ModuleInfo info = moduleInfo;
        return info != null ? info.getJSInstance() : null;
    }

    /**
     * The service context started: the globals put so far are set in it.
     */
    public void setModuleInfo(ModuleInfo moduleInfo) {
        Map<String, String> pending;
        synchronized (globals) {
            this.moduleInfo = moduleInfo;
            pending = new LinkedHashMap<>(globals);
        }
        CatalystInstance instance = moduleInfo != null ? moduleInfo.getEngine() : null;
        if (instance != null) {
            for (Map.Entry<String, String> entry : pending.entrySet()) {
                instance.setGlobalVariableString(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Sets a global of the service JS: {@code jsValue} is the JS source of its value.
     */
    public void putConfig(String name, String jsValue) {
        ModuleInfo info;
        synchronized (globals) {
            globals.put(name, jsValue);
            info = moduleInfo;
        }
        if (info != null && info.getEngine() != null) {
            info.getEngine().setGlobalVariableString(name, jsValue);
        }
    }

    @Nullable
    public String getConfigValue(String name) {
        synchronized (globals) {
            return globals.get(name);
        }
    }

    @Nullable
    public DefaultBackPressHandler getDefaultBackPressHandler() {
        return defaultBackPressHandler;
    }

    public void setDefaultBackPressHandler(DefaultBackPressHandler defaultBackPressHandler) {
        this.defaultBackPressHandler = defaultBackPressHandler;
    }

    /**
     * The engine is destroyed: its service context is released.
     */
    @Override
    public void onDestroy() {
        ModuleInfo info = moduleInfo;
        if (info != null && info.getEngine() != null) {
            info.getEngine().destroy();
            setEngineStatus(EngineState.Released);
        }
    }

    /**
     * Moves the engine to a new status and tells the engine's listeners of the change.
     */
    public void setEngineStatus(EngineState state) {
        if (config.setEngineStatus(state) && getRuntime() != null) {
            getRuntime().getEventBus().publish(new NamedValue<>(config.getStatusChangedEventName(), state));
        }
    }
}
