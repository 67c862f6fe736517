package com.sankuai.meituan.abtestv2.util;

import com.meituan.android.common.horn.Horn;

import org.json.JSONObject;

/**
 * Remote switches of the A/B module, read from the Horn config "abtestv2_switches": whether
 * strategies come from the arena endpoint and whether initialisation takes the process lock.
 */
public final class AbTestSwitches {
    static final String HORN_TYPE = "abtestv2_switches";

    private static volatile boolean useArena;
    private static volatile boolean useProcessLock = true;

    private AbTestSwitches() {
    }

    public static void init() {
        try {
            apply(Horn.accessCache(HORN_TYPE));
        } catch (RuntimeException e) {
            AbTestLogger.log("AbTestSwitches", "no config " + e);
        }
    }

    static void apply(String config) {
        if (config == null || config.isEmpty()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
            useArena = json.optBoolean("useArena", useArena);
            useProcessLock = json.optBoolean("useProcessLock", useProcessLock);
        } catch (Exception e) {
            AbTestLogger.log("AbTestSwitches", "bad config " + e);
        }
    }

    public static boolean useArena() {
        return useArena;
    }

    public static boolean useProcessLock() {
        return useProcessLock;
    }
}
