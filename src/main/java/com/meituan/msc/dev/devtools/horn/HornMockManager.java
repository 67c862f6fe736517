/*
 * Keeps developer overrides for Horn remote configs, stored as a per-type map of key to
 * HornMockConfig and loaded from DevStorage when the singleton is built. Config text that Horn
 * delivers can be routed through wrapCallback or mergeMockConfig, which overwrite top-level JSON
 * keys with the mocked values. applyMock pushes a mock straight into a ConfigStore that
 * registerTarget attached to that type, and records it for later deliveries. Every change to the
 * recorded mocks rewrites storage with only the persisted ones. setRemoteValue instead edits
 * Horn's server debug content for a type, and must run off the UI thread.
 */
package com.meituan.msc.dev.devtools.horn;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.msc.dev.tools.DevStorage;
import com.meituan.msc.jse.bridge.ConversionUtil;
import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.lib.interfaces.ConfigStore;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.meituan.dev.horn.HornDebugKit;

import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class HornMockManager {
    /**
     * Created eagerly, so the stored mocks are read when the class first loads.
     */
    private static final HornMockManager INSTANCE = new HornMockManager();

    public static HornMockManager getInstance() {
        return INSTANCE;
    }

    /**
     * Held weakly, so a collected store simply stops receiving applyMock updates.
     */
    private final Map<String, WeakReference<ConfigStore>> listeners = new HashMap<>();
    /**
     * Maps type to key to mock. After a restart it holds only the mocks that were persisted.
     */
    private Map<String, Map<String, HornMockConfig>> mockConfigs;

    private HornMockManager() {
        // Reads the saved map under the same key that persistMocks writes, with an empty map given
        // as the default.
        mockConfigs = DevStorage.getObject("HornMockManager", new TypeToken<Map<String, Map<String, HornMockConfig>>>() {
        }.getType(), new HashMap<String, Map<String, HornMockConfig>>());
    }

    /**
     * The choice is made at wrap time: if the type has no mocks yet, the raw callback is returned
     * and mocks added later never reach it. Once wrapped, each delivery reads the current mocks.
     */
    public HornCallback wrapCallback(final String type, final HornCallback callback) {
        Map<String, HornMockConfig> stringHornMockConfigMap = mockConfigs.get(type);
        if (stringHornMockConfigMap == null || stringHornMockConfigMap.isEmpty()) {
            return callback;
        } else {
            return new HornCallback() {
                @Override
                public void onChanged(boolean isSuccess, String result) {
                    // The success flag passes through unchanged, and merging happens even on
                    // failed deliveries.
                    String str = mergeMockConfig(type, result);
                    callback.onChanged(isSuccess, str);
                }
            };
        }
    }

    /**
     * Overlays the mocks onto a JSON object at top level. For example, value {"a":1,"b":2} with a
     * mock of key b set to 5 gives {"a":1,"b":5}. An empty value yields an object of only the
     * mocks. A JSON value that is not an object is returned untouched.
     */
    public String mergeMockConfig(String type, String value) {
        Map<String, HornMockConfig> stringHornMockConfigMap = mockConfigs.get(type);
        if (stringHornMockConfigMap == null || stringHornMockConfigMap.isEmpty()) {
            return value;
        }
        JsonObject jsonObject;
        if (TextUtils.isEmpty(value)) {
            jsonObject = new JsonObject();
        } else {
            JsonElement element = new JsonParser().parse(value);
            if (element.isJsonObject())
                jsonObject = element.getAsJsonObject();
            else {
                MSCLogger.e("HornMockManager", "Failed to mock type:", type, "with config:", value,
                        ", not json type");
                return value;
            }
        }

        // Keys are unique within the inner map, so iteration order cannot change the result.
        for (HornMockConfig config : stringHornMockConfigMap.values()) {
            jsonObject.add(config.getKey(), ConversionUtil.getGson().toJsonTree(config.getValue()));
        }

        String s = jsonObject.toString();
        MSCLogger.i("HornMockManager", "replace horn config from accessCache, type:", type, ", olgValue:", value,
                ", newValue:", s);
        return s;
    }

    /**
     * Marked non-persisted, so the mock lasts only for this process. If no live store is
     * registered for the type, it returns before recording, so the mock is dropped entirely.
     */
    public void applyMock(HornMockConfig config) {
        if (config == null) {
            return;
        }
        config.setPersisted(false);
        WeakReference<ConfigStore> store = listeners.get(config.getType());
        ConfigStore cfgStore = store != null ? store.get() : null;
        if (cfgStore == null) {
            return;
        }
        // If the current config does not serialize to a JSON object, the error is logged and
        // setConfig receives the old config, yet the mock is still recorded.
        Object customConfig = cfgStore.getCurrentConfig();

        JsonObject jsonObject = null;
        if (customConfig == null) {
            jsonObject = new JsonObject();
        } else {
            JsonElement element = ConversionUtil.getGson().toJsonTree(customConfig);
            if (element.isJsonObject()) {
                jsonObject = element.getAsJsonObject();
            } else {
                MSCLogger.e("HornMockManager", "Failed to mock :", customConfig, ", not json type");
            }
        }
        if (jsonObject != null) {
            jsonObject.add(config.getKey(), ConversionUtil.getGson().toJsonTree(config.getValue()));
            // The store turns the merged JSON back into its own config type.
            customConfig = cfgStore.parseConfig(jsonObject.toString());
        }
        cfgStore.setConfig(customConfig);
        // Recording the mock makes later Horn deliveries through the wrapped callback carry it
        // too.
        addMockConfig(config);
    }

    /**
     * Registering a type again replaces its earlier store.
     */
    public void registerTarget(String type, ConfigStore cfgStore) {
        listeners.put(type, new WeakReference<ConfigStore>(cfgStore));
    }

    /**
     * A mock with the same type and key replaces the earlier one. Storage is rewritten even for
     * non-persisted mocks, though they are filtered out.
     */
    public void addMockConfig(HornMockConfig config) {
        if (config == null) {
            return;
        }
        Map<String, HornMockConfig> stringHornMockConfigMap = mockConfigs.get(config.getType());
        if (stringHornMockConfigMap == null) {
            stringHornMockConfigMap = new HashMap<>();
            mockConfigs.put(config.getType(), stringHornMockConfigMap);
        }
        stringHornMockConfigMap.put(config.getKey(), config);
        persistMocks();
        MSCLogger.d("HornMockManager", "Added horn mock config: ", config);
    }

    /**
     * Enables Horn debug for the type, adds the key to the "customer" JSON, and stores the result.
     * When debugConfig exists but that entry is empty or not a JSON object, nothing is stored.
     */
    public void setRemoteValue(Context context, String type, String key, Object value) {
        UiThreadUtil.assertNotOnUiThread();
        HornDebugKit.init(context);
        Horn.debug(context, type, true);

        Map<String, String> debugConfig = HornDebugKit.getServerConfig(type, false, true);
        JsonObject jsonObject = null;

        if (debugConfig == null) {
            jsonObject = new JsonObject();
        } else {
            String cfg = debugConfig.get("customer");
            if (!TextUtils.isEmpty(cfg)) {
                JsonReader jsonReader = new JsonReader(new StringReader(cfg));
                // The text null parses to JsonNull and is treated as an empty object.
                JsonElement jsonElement = Streams.parse(jsonReader);
                if (jsonElement.isJsonNull()) {
                    jsonObject = new JsonObject();
                } else if (jsonElement.isJsonObject()) {
                    jsonObject = jsonElement.getAsJsonObject();
                }
            }
        }

        if (jsonObject != null) {
            jsonObject.add(key, ConversionUtil.getGson().toJsonTree(value));
            HornDebugKit.storeDebugContent(type, jsonObject.toString());
        }
    }

    /**
     * Builds a filtered copy and replaces the whole stored value. Types with no persisted mocks
     * are dropped. Example: type T with a persisted key a and an applied key b is stored as
     * {T:{a}}.
     */
    private void persistMocks() {
        Map<String, Map<String, HornMockConfig>> allMocks = new HashMap<>();
        for (Map.Entry<String, Map<String, HornMockConfig>> entry : mockConfigs.entrySet()) {
            Map<String, HornMockConfig> value = new HashMap<>();
            for (HornMockConfig config : entry.getValue().values()) {
                if (config.isPersisted()) {
                    value.put(config.getKey(), config);
                }
            }
            if (!value.isEmpty()) {
                allMocks.put(entry.getKey(), value);
            }
        }
        DevStorage.putObject("HornMockManager", allMocks);
    }

    /**
     * A null or unknown type returns without touching storage. Any registered store stays
     * registered.
     */
    public void removeMockConfigs(String type) {
        if (type == null) {
            return;
        }
        Map<String, HornMockConfig> stringHornMockConfigMap = mockConfigs.remove(type);
        if (stringHornMockConfigMap == null) {
            return;
        }
        // Storage is rewritten from the persisted in-memory mocks after the removal.
        persistMocks();
    }

    /**
     * Clears storage only. Mocks in memory stay active, and the next add or remove writes the
     * persisted ones back.
     */
    public void clearPersistedMocks() {
        DevStorage.remove("HornMockManager");
    }

}
