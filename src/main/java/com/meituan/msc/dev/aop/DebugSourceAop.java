/*
 * Brings the module registry's entries in line with the apps enabled in debug settings, but only
 * once that enabled set has been initialized.
 */
package com.meituan.msc.dev.aop;

import com.meituan.msc.dev.devtools.DebugManager;
import com.meituan.msc.modules.router.ModuleRegistry;

import java.util.Map;
import java.util.Set;

public class DebugSourceAop {

    public static void syncModuleRegistry() {
        // 与调试配置中已启用的应用保持同步
        // add enabled ones
        if (DebugManager.isEnabledMmpSetInitialized()) {
            // first add enabled ones
            Set<String> enabledApps = DebugManager.getEnabledMmpApps();
            Map<String, ModuleRegistry.ModuleEntry> map = ModuleRegistry.getModuleEntries();
            // Missing ids get an entry built from DebugManager's app id map, with false as the
            // second argument; existing entries are kept as they are.
            for (String mmpId : enabledApps) {
                if (!map.containsKey(mmpId)) {
                    map.put(mmpId, new ModuleRegistry.ModuleEntry((String) DebugManager.getAppIdMap().get(mmpId), false));
                }
            }
            // second retain them
            map.keySet().retainAll(enabledApps);
        }
    }

}
