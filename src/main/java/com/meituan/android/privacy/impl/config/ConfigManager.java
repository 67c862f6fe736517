/*
 * Sits in front of another ConfigSource and answers config-map lookups first from the maps loaded
 * for launch, returning null for types listed as unregistered and asking the wrapped source only
 * for the rest. Launch-time lookups that reach the wrapped source are tallied: hits go into
 * preloadKeys, misses into recentMisses. addConfigs and addUnregisteredTypes merge in more data
 * and record their keys the same way. saveLaunchData later writes both tallies to the store, in
 * the main process only.
 */
package com.meituan.android.privacy.impl.config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.meituan.android.privacy.interfaces.config.PrivacyConfig;
import com.meituan.android.privacy.interfaces.config.TypeConfig;
import com.sankuai.common.utils.ProcessUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

class ConfigManager implements ConfigSource {
    // 启动阶段取不到的配置类型
    private final RecentKeys<String> recentMisses = new RecentKeys<>(30);
    // 启动阶段需要预先加载的
    private final RecentKeys<String> preloadKeys = new RecentKeys<>(30);
    // 未注册的配置类型
    private Set<String> unregisteredTypes = Collections.emptySet();

    @NonNull
    private final ConfigSource source;
    @NonNull
    private final Context context;
    private final AppConfig appConfig;
    private final PrefsStore store;

    private Map<String, ConfigMap> configs;

    ConfigManager(@NonNull ConfigSource source, @NonNull Context context, @NonNull AppConfig appConfig, PrefsStore store) {
        this.source = source;
        this.context = context;
        this.appConfig = appConfig;
        this.store = store;
        // Both fields start out as the AppConfig's own objects; later merges swap in fresh copies
        // instead of changing these in place.
        configs = this.appConfig.launchConfigs;
        unregisteredTypes = appConfig.notRegisteredTypes;
    }

    /**
     * Entries from newConfigs win on equal keys, e.g. configs {camera:A} plus {camera:B, mic:C}
     * gives {camera:B, mic:C}; the merged map is built fully before the field is reassigned.
     */
    public void addConfigs(Map<String, ConfigMap> newConfigs) {
        Map<String, ConfigMap> lastLaunchMap = new HashMap<>();
        lastLaunchMap.putAll(configs);
        lastLaunchMap.putAll(newConfigs);
        configs = lastLaunchMap;

        for (String key : newConfigs.keySet()) {
            preloadKeys.add(key, false);
        }
    }

    /**
     * Same copy-then-swap union as addConfigs, so the set read by getConfigMap is never changed
     * while it is in use.
     */
    public void addUnregisteredTypes(Set<String> unregisteredTypesSet) {
        Set<String> oldUnregisteredTypes = new HashSet<>();
        oldUnregisteredTypes.addAll(unregisteredTypes);
        oldUnregisteredTypes.addAll(unregisteredTypesSet);
        unregisteredTypes = oldUnregisteredTypes;

        for (String unregistered : unregisteredTypesSet) {
            recentMisses.add(unregistered, false);
        }
    }

    @WorkerThread
    public void saveLaunchData() throws JSONException {
        // Other processes return here without writing anything.
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }

        Map<String, ConfigMap> launchDataToSave = new HashMap<>();

        Set<String> recentSet = preloadKeys.snapshot();

        for (String key : recentSet) {
            // Queries the wrapped source directly with isLaunch false, bypassing the configs
            // cache; keys it returns null for are left out of the saved data.
            ConfigMap configMap = source.getConfigMap(key, false);
            if (configMap == null) continue;
            launchDataToSave.put(key, configMap);
        }
        System.out.println("LDK: 启动过程中需要预先加载的配置: " + preloadKeys.toString());
        System.out.println("LDK: 启动过程中使用到的未注册配置: " + recentMisses.toString());
        store.storage.setBytes("additional_launch", store.serialize(launchDataToSave));
        store.storage.setStringSet("not_registered", recentMisses.snapshot());
    }

    @Override
    public PrefsStore.Record getRecord(String type) {
        return source.getRecord(type);
    }

    @Override
    public ConfigMap getConfigMap(String type, boolean isLaunch) {
        // Lookup order: merged launch maps, then the unregistered list, then the wrapped source.
        ConfigMap configMap = configs.get(type);

        if (configMap != null) {
            return configMap;
        }

        // Known unregistered types return null without asking the wrapped source and are not
        // recorded again.
        if (unregisteredTypes.contains(type)) {
            return null;
        }

        configMap = source.getConfigMap(type, isLaunch);

        // Only launch lookups that reached the wrapped source are recorded, a non-null result as a
        // key to preload and a null one as a miss.
        if (isLaunch) {
            if (configMap != null) {
                preloadKeys.add(type, true);
            } else {
                recentMisses.add(type, true);
            }
        }
        
        return configMap;
    }

    @NonNull
    @Override
    public TypeConfig getTypeConfig(String type) {
        // Without an AppConfig the default TypeConfig is returned.
        if (appConfig == null) return TypeConfig.defaultConfig();
        return appConfig.getTypeConfig(type);
    }

    @Override
    public PrivacyConfig getConfig(ConfigMap map, String type, String apiName) {
        return ConfigResolver.resolve(type, apiName, appConfig.defaultConfigs, map);
    }
}
