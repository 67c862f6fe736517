/*
 * Reads the developer override table from status storage as JSON and turns it into a
 * testKey-to-strategyKey map. getStrategy uses it while the developer switch is on. An
 * AdapterException is printed and yields an empty map, so lookups then return null.
 */
package com.sankuai.meituan.abtestv2;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StatusStorage;
import com.meituan.android.turbo.AdapterRegistry;
import com.meituan.android.turbo.TypeUtils;
import com.meituan.android.turbo.exception.AdapterException;

import java.util.HashMap;
import java.util.Map;

class DevConfigLoader {
    public synchronized static Map<String, String> loadDevConfig(Context context) {
        CIPStorageCenter center = CIPStorageCenter.instance(context, "mtplatform_status", 2);
        StatusStorage statusStorage = StatusStorage.of(center);

        try {
            String config = statusStorage.getString("abtestv2_dev_config_pref", "", "status");
            Map<String, String> strategies = (Map<String, String>) AdapterRegistry.fromJson(TypeUtils.parameterize(Map.class, String.class, String.class), config);
            return strategies;
        } catch (AdapterException e) {
            e.printStackTrace();
        }
        return new HashMap<>();
    }
}
