/*
 * Holds two config maps, primaryConfigs looked up by type and fallbackConfigs looked up by API
 * name, and moves them to and from a binary stream. getConfig checks the API-name map first.
 * writeTo writes primary then fallback as count-prefixed key/value lists and readFrom reads them
 * back in that same order, so the two must change together. loaded and enabled are transient
 * fields and never written. The static helpers share one layout and also read maps of TypeConfig.
 */
package com.meituan.android.privacy.impl.config;

import android.support.annotation.NonNull;

import com.meituan.android.privacy.interfaces.config.BinarySerializable;
import com.meituan.android.privacy.interfaces.config.PrivacyConfig;
import com.meituan.android.privacy.interfaces.config.TypeConfig;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ConfigMap implements BinarySerializable {
    Map<String, PrivacyConfig> primaryConfigs;
    Map<String, PrivacyConfig> fallbackConfigs;

    transient boolean loaded;

    transient boolean enabled;

    /**
     * Starts with empty immutable maps so getConfig, hasConfig and writeTo need no null checks;
     * writing this object emits two zero counts.
     */
    public ConfigMap() {
        loaded = false;
        primaryConfigs = Collections.emptyMap();
        fallbackConfigs = Collections.emptyMap();
    }

    /**
     * The given maps are stored as passed, not copied; loaded starts false.
     */
    public ConfigMap(Map<String, PrivacyConfig> configs, Map<String, PrivacyConfig> configFallbacks, boolean enabled) {
        loaded = false;
        this.primaryConfigs = configs;
        this.fallbackConfigs = configFallbacks;
        this.enabled = enabled;
    }

    // 按接口名的配置优先，其次按类型
    public PrivacyConfig getConfig(String type, String apiName) {
        // With fallbackConfigs {getDeviceId:X} and primaryConfigs {phone:Y},
        // ("phone","getDeviceId") gives X, ("phone","other") gives Y, and a type and name found in
        // neither map give null.
        PrivacyConfig fallbackConfig = fallbackConfigs.get(apiName);
        if (fallbackConfig != null) {
            return fallbackConfig;
        }
        return primaryConfigs.get(type);
    }

    @Override
    public void writeTo(DataOutput dos, ByteBuffer buffer) throws IOException {
        writeConfigs(dos, buffer, primaryConfigs);
        writeConfigs(dos, buffer, fallbackConfigs);
    }

    /**
     * Checks only primaryConfigs, so a name present solely in fallbackConfigs gives false.
     */
    public boolean hasConfig(String name) {
        return primaryConfigs.containsKey(name);
    }

    /**
     * Layout: an int count, then per entry the key through PrivacyConfig.writeString followed by
     * the value's own writeTo, with the same buffer passed to every call.
     */
    public static void writeConfigs(DataOutput dos, ByteBuffer buffer, @NonNull Map<String, ? extends BinarySerializable> private_cfg_map) throws IOException {
        dos.writeInt(private_cfg_map.size());
        for (Map.Entry<String, ? extends BinarySerializable> entry : private_cfg_map.entrySet()) {
            PrivacyConfig.writeString(dos, buffer, entry.getKey());
            entry.getValue().writeTo(dos, buffer);
        }
    }

    public static Map<String, PrivacyConfig> readConfigs(DataInput dos, ByteBuffer buffer) throws IOException {
        int size = dos.readInt();
        // A zero or negative count reads nothing further and returns an immutable empty map, so
        // callers cannot add to that result.
        if (size <= 0) {
            return Collections.emptyMap();
        }
        // The map is sized to the stored count; if a key repeats, the later value replaces the
        // earlier one.
        Map<String, PrivacyConfig> private_cfg_map = new HashMap<>(size);
        while (size-- > 0) {
            String key = PrivacyConfig.readString(dos, buffer);
            PrivacyConfig value = new PrivacyConfig();
            value.readFrom(dos, buffer);
            private_cfg_map.put(key, value);
        }
        return private_cfg_map;
    }

    /**
     * Writes the same byte layout as writeConfigs; only the read side differs, decoding the values
     * as TypeConfig.
     */
    public static void writeLegacyConfigs(DataOutput dos, ByteBuffer buffer, @NonNull Map<String, ? extends BinarySerializable> private_cfg_map) throws IOException {
        dos.writeInt(private_cfg_map.size());
        for (Map.Entry<String, ? extends BinarySerializable> entry : private_cfg_map.entrySet()) {
            PrivacyConfig.writeString(dos, buffer, entry.getKey());
            entry.getValue().writeTo(dos, buffer);
        }
    }

    public static Map<String, TypeConfig> readLegacyConfigs(DataInput dos, ByteBuffer buffer) throws IOException {
        int size = dos.readInt();
        if (size <= 0) {
            return Collections.emptyMap();
        }
        Map<String, TypeConfig> private_cfg_map = new HashMap<>(size);
        while (size-- > 0) {
            String key = PrivacyConfig.readString(dos, buffer);
            TypeConfig value = new TypeConfig();
            value.readFrom(dos, buffer);
            private_cfg_map.put(key, value);
        }
        return private_cfg_map;
    }

    /**
     * The read order must match writeTo, primary first and fallback second, or the two maps come
     * back swapped.
     */
    public void readFrom(DataInput dos, ByteBuffer buffer) throws IOException {
        primaryConfigs = readConfigs(dos, buffer);
        fallbackConfigs = readConfigs(dos, buffer);
    }
}
