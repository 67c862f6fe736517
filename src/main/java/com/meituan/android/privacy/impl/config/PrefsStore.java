/*
 * Loads the privacy configs stored in a CIPStorageCenter channel into in-memory maps and answers
 * config lookups from those maps. The constructor decodes the three stored binary blobs. update
 * parses a remote JSON document, swaps the three maps in, writes each back as bytes, and stamps a
 * record time for each token. Each map is swapped in whole, but the three swaps happen separately.
 * Readers use the current maps without locking. Missing or undecodable bytes give empty maps, not
 * errors.
 */
package com.meituan.android.privacy.impl.config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.privacy.interfaces.config.PrivacyConfig;
import com.meituan.android.privacy.interfaces.config.TypeConfig;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The privacy configs as last received, kept in the CIPS channel "privacy_config" in binary form:
 * the token configs ("configs"), the type configs ("type_configs"), the type defaults
 * ("default_configs") and when each token's configs were stored ("record_&lt;token&gt;"). It is the
 * source the ConfigManager asks when its launch data has no answer.
 */
class PrefsStore implements ConfigSource {
    /**
     * Every key this class reads or writes lives in this one channel, including the per-token
     * "record_" longs and "additional_launch".
     */
    static final String CHANNEL = "privacy_config";

    final CIPStorageCenter storage;
    /**
     * This class only ever replaces the map and never mutates it, so volatile is enough to publish
     * a new map to reader threads.
     */
    private volatile Map<String, ConfigMap> configs;
    private volatile Map<String, TypeConfig> typeConfigs;
    private volatile Map<String, PrivacyConfig> defaultConfigs;

    /** When and how a token's configs were stored. */
    static class Record {
        final String token;
        /**
         * Epoch milliseconds taken once per update, so all tokens from the same document share one
         * value.
         */
        final long updateTime;

        Record(String token, long updateTime) {
            this.token = token;
            this.updateTime = updateTime;
        }

        @Override
        public String toString() {
            return "Record{" + token + " at " + updateTime + '}';
        }
    }

    /**
     * Loads all three maps eagerly, so a store built before any update still answers from the
     * previous run's data. A missing key gives null bytes, which gives an empty map.
     */
    PrefsStore(Context context) {
        storage = CIPStorageCenter.instance(context, CHANNEL);
        configs = readMap(storage.getBytes("configs", null));
        typeConfigs = readTypes(storage.getBytes("type_configs", null));
        defaultConfigs = readDefaults(storage.getBytes("default_configs", null));
    }

    /**
     * Replaces the stored configs with those of a remote document:
     * {"types": {type: {enable, foregroundOnly, checkConfig}}, "defaults": {type: {enable, foregroundOnly}},
     *  "tokens": {token: {"enable": bool, "types": {type: {...}}, "apis": {apiName: {...}}}}}.
     */
    void update(JSONObject json) {
        Map<String, TypeConfig> types = new HashMap<>();
        JSONObject t = json.optJSONObject("types");
        // A missing or non-object "types" gives an empty iterator. A type whose value is not an
        // object gets TypeConfig.fromJson(null): checked, allowed, at any time.
        for (Iterator<String> it = t == null ? Collections.<String>emptyIterator() : t.keys(); it.hasNext(); ) {
            String type = it.next();
            types.put(type, TypeConfig.fromJson(t.optJSONObject(type)));
        }
        Map<String, PrivacyConfig> defaults = readPolicies(json.optJSONObject("defaults"));
        Map<String, ConfigMap> tokens = new HashMap<>();
        JSONObject k = json.optJSONObject("tokens");
        // One timestamp for the whole document, so every token stored by this call gets the same
        // record time.
        long now = System.currentTimeMillis();
        for (Iterator<String> it = k == null ? Collections.<String>emptyIterator() : k.keys(); it.hasNext(); ) {
            String token = it.next();
            JSONObject o = k.optJSONObject(token);
            // A token whose value is not an object is skipped entirely: it gets no ConfigMap and
            // no new record time.
            if (o == null) {
                continue;
            }
            // A token without "enable" counts as enabled. Missing "types" or "apis" give empty
            // policy maps.
            tokens.put(token, new ConfigMap(readPolicies(o.optJSONObject("types")),
                    readPolicies(o.optJSONObject("apis")), o.optBoolean("enable", true)));
            // Nothing here removes record keys, so a token dropped from a later document keeps its
            // earlier record time.
            storage.setLong("record_" + token, now);
        }
        // Memory is updated before the bytes are written, so lookups already see the new document
        // if a write below throws.
        typeConfigs = types;
        defaultConfigs = defaults;
        configs = tokens;
        // The stored blob is replaced, not merged, so tokens absent from this document are gone
        // from the next launch's store too.
        storage.setBytes("configs", serialize(tokens));
        storage.setBytes("type_configs", write(types));
        storage.setBytes("default_configs", write(defaults));
    }

    Map<String, TypeConfig> getTypeConfigs() {
        return typeConfigs;
    }

    Map<String, PrivacyConfig> getDefaultConfigs() {
        return defaultConfigs;
    }

    /**
     * Decoded fresh from storage on every call, with the same layout as the token configs. The
     * result is not cached.
     */
    Map<String, ConfigMap> readLaunchConfigs() {
        return readMap(storage.getBytes("additional_launch", null));
    }

    @Override
    public Record getRecord(String token) {
        // -1 marks a token that was never stored, which makes getRecord return null.
        long time = storage.getLong("record_" + token, -1L);
        return time < 0 ? null : new Record(token, time);
    }

    @Override
    public ConfigMap getConfigMap(String token, boolean isLaunch) {
        // isLaunch is not consulted here. The answer always comes from the last stored configs,
        // and a found map is flagged loaded.
        ConfigMap m = configs.get(token);
        if (m != null) {
            m.loaded = true;
        }
        return m;
    }

    @NonNull
    @Override
    public TypeConfig getTypeConfig(String type) {
        // An unknown type gets a fresh default TypeConfig, which is checked against configs and
        // allows calls at any time.
        TypeConfig c = typeConfigs.get(type);
        return c != null ? c : TypeConfig.defaultConfig();
    }

    @Override
    public PrivacyConfig getConfig(ConfigMap map, String type, String apiName) {
        // The current defaults map is handed to the resolver along with the token's map.
        return ConfigResolver.resolve(type, apiName, defaultConfigs, map);
    }

    /** Token configs in binary: an int count, then each token and its ConfigMap. */
    byte[] serialize(Map<String, ConfigMap> maps) {
        return write(maps);
    }

    /**
     * Each call uses its own 256-byte scratch buffer, so concurrent writes share no state.
     */
    private static byte[] write(Map<String, ? extends com.meituan.android.privacy.interfaces.config.BinarySerializable> map) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            ConfigMap.writeConfigs(dos, ByteBuffer.allocate(256), map);
            dos.flush();
            return bos.toByteArray();
        } catch (IOException e) {
            // An IOException from these in-memory streams becomes unchecked, so update stops
            // before storing that blob.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Layout: an int count, then for each entry a length-prefixed UTF-8 token and the ConfigMap's
     * fields. For example, a count of 2 reads two pairs. Truncated bytes throw mid-loop, and the
     * whole result is dropped for an empty map.
     */
    static Map<String, ConfigMap> readMap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return Collections.emptyMap();
        }
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
            // readString reuses this buffer for tokens up to 256 bytes and allocates its own array
            // for longer ones.
            ByteBuffer buffer = ByteBuffer.allocate(256);
            int size = dis.readInt();
            Map<String, ConfigMap> result = new HashMap<>();
            // The loop runs exactly size times, so a negative count gives an empty map.
            while (size-- > 0) {
                String token = PrivacyConfig.readString(dis, buffer);
                ConfigMap m = new ConfigMap();
                m.readFrom(dis, buffer);
                m.enabled = true;
                result.put(token, m);
            }
            return result;
        } catch (IOException e) {
            return Collections.emptyMap();
        }
    }

    private static Map<String, TypeConfig> readTypes(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return Collections.emptyMap();
        }
        try {
            // Type configs are decoded with readLegacyConfigs, while defaults below use
            // readConfigs.
            return ConfigMap.readLegacyConfigs(new DataInputStream(new ByteArrayInputStream(bytes)), ByteBuffer.allocate(256));
        } catch (IOException e) {
            return Collections.emptyMap();
        }
    }

    private static Map<String, PrivacyConfig> readDefaults(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return Collections.emptyMap();
        }
        try {
            return ConfigMap.readConfigs(new DataInputStream(new ByteArrayInputStream(bytes)), ByteBuffer.allocate(256));
        } catch (IOException e) {
            return Collections.emptyMap();
        }
    }

    /**
     * A null object gives an empty mutable map. Values that are not objects become the default
     * policy: allowed, at any time.
     */
    private static Map<String, PrivacyConfig> readPolicies(JSONObject json) {
        Map<String, PrivacyConfig> result = new HashMap<>();
        for (Iterator<String> it = json == null ? Collections.<String>emptyIterator() : json.keys(); it.hasNext(); ) {
            String key = it.next();
            result.put(key, PrivacyConfig.fromJson(json.optJSONObject(key)));
        }
        return result;
    }
}
