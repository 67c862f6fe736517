/*
 * Keeps one DevTools per engine id in a static map. attach creates the instance on the first call
 * for an id and re-applies the new Intent to it on later calls. detach only drops the map entry,
 * and hasInstance returns false for a null engine.
 */
package com.meituan.msc.dev.devtools.debugger;

import android.content.Context;
import android.content.Intent;

import com.meituan.msc.common.utils.KeyedMap;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.Map;

public class DevToolsManager {

    private static final Map<Integer, DevTools> instancesByRuntime = new KeyedMap<>();

    public static DevTools attach(Context context, MSCEngine engine, Intent intent) {
        int runtimeId = engine.getId();
        MSCLogger.debug("MSCDevToolsManager", "Console 入口@ intent:" + intent + ",context:" + context + ",runtimeId:" + runtimeId);
        DevTools instance;
        // A repeat attach keeps the existing instance, so its connection state and vConsole
        // survive while its settings are replaced.
        if (instancesByRuntime.containsKey(runtimeId)) {
            instance = instancesByRuntime.get(runtimeId);
            instance.applyIntent(context, intent);
        } else {
            instance = new DevTools(context, engine, intent);
            instancesByRuntime.put(runtimeId, instance);
        }
        return instance;
    }

    public static void detach(MSCEngine engine) {
        int runtimeId = engine.getId();
        MSCLogger.debug("MSCDevToolsManager", "Console 出口@ runtimeId:" + runtimeId);
        // Only the map entry is removed. No teardown method of the DevTools instance is called
        // here.
        instancesByRuntime.remove(runtimeId);
    }

    public static boolean hasInstance(MSCEngine engine) {
        if (engine == null) {
            return false;
        }
        return instancesByRuntime.containsKey(engine.getId());
    }
}
