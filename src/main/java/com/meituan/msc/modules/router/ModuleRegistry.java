package com.meituan.msc.modules.router;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The mini-programs of the older container whose pages are routed to MSC, by their id. The map is
 * shared and edited in place; the debug screen adds and removes entries.
 */
public class ModuleRegistry {
    private static final Map<String, ModuleEntry> MODULES = new ConcurrentHashMap<>();

    public static Map<String, ModuleEntry> getModuleEntries() {
        return MODULES;
    }

    public static class ModuleEntry {
        /**
         * The MSC app the id is routed to, as the adding screen names it.
         */
        public final String appId;
        /**
         * Whether the entry came from the host's configuration rather than from a debug screen.
         */
        public final boolean fromConfig;

        public ModuleEntry(String appId, boolean fromConfig) {
            this.appId = appId;
            this.fromConfig = fromConfig;
        }
    }
}
