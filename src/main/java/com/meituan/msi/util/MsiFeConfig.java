/*
 * Reads the front-end config from Horn and pushes it to listeners. The first addListener registers
 * with Horn once, taking the cached config as the first snapshot without notifying anyone, and
 * then hands the current snapshot to the new listener. Each later enabled Horn change that parses
 * replaces the snapshot and notifies every listener in turn. Empty or unreadable content leaves
 * the previous snapshot in place.
 */
package com.meituan.msi.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.msi.log.MsiLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The configuration MSI hands to its front-end library, kept under the Horn key "msi_fe_config":
 * field-report sampling per container environment, switches, and per-bundle settings. Listeners
 * get every new snapshot; one added after a snapshot arrived gets that snapshot at once.
 */
public class MsiFeConfig {

    public interface ConfigListener {
        void onChange(ConfigSnapshot configSnapshot);
    }

    public static class ConfigSnapshot {
        public List<FieldsReportConfigBean> fieldsReportConfigs;
        /**
         * Kept as raw JSON and passed on to listeners undecoded.
         */
        public JsonElement switchConfigs;
        public List<BizContainerConfig> bizContainerConfigs;
    }

    public static class FieldsReportConfigBean {
        public String env;
        /**
         * The lowest front-end version, a number as text, these settings are for.
         */
        public String minMsiFeVersion;
        public boolean fieldsReportSwitch;
        public float defaultSampleRate;
        public List<String> filterApis;
        public List<SampleConfigBean> sampleConfig;

        public static class SampleConfigBean {
            public List<String> bundleIds;
            public float sampleRate;
        }
    }

    public static class BizContainerConfig {
        public String env;
        public List<BizConfig> bizConfigs;
    }

    public static class BizConfig {
        public String bizTag;
        public boolean useFeSampleRate;
    }

    private static final String HORN_KEY = "msi_fe_config";
    private static final Gson GSON = new Gson();
    private static final List<ConfigListener> LISTENERS = new CopyOnWriteArrayList<>();
    /**
     * Null until a cached or pushed config parses; listeners get nothing before then.
     */
    private static volatile ConfigSnapshot snapshot;
    /**
     * Set once inside the lock and never cleared, so removing every listener does not unregister
     * from Horn.
     */
    private static volatile boolean registered;

    public static void addListener(ConfigListener listener) {
        if (listener == null) {
            return;
        }
        LISTENERS.add(listener);
        // Registration comes before reading the snapshot, so even the first listener already sees
        // the cached config.
        register();
        // Read once so the null check and the call use the same snapshot even if a Horn change
        // replaces it meanwhile.
        ConfigSnapshot current = snapshot;
        if (current != null) {
            listener.onChange(current);
        }
    }

    public static void removeListener(ConfigListener listener) {
        LISTENERS.remove(listener);
    }

    private static void register() {
        if (registered) {
            return;
        }
        synchronized (MsiFeConfig.class) {
            // Checked again under the lock, because two first callers could both have passed the
            // unlocked check.
            if (registered) {
                return;
            }
            registered = true;
            snapshot = parse(Horn.accessCache(HORN_KEY));
            Horn.register(HORN_KEY, new HornCallback() {
                @Override
                public void onChanged(boolean enable, String content) {
                    if (!enable) {
                        return;
                    }
                    ConfigSnapshot changed = parse(content);
                    if (changed == null) {
                        return;
                    }
                    snapshot = changed;
                    // The copy-on-write list is iterated over a fixed copy, so a listener may add
                    // or remove listeners inside onChange; those changes apply from the next
                    // update.
                    for (ConfigListener listener : LISTENERS) {
                        listener.onChange(changed);
                    }
                }
            });
        }
    }

    /**
     * Null for empty text and for JSON that Gson cannot map; the callers then keep what they had.
     */
    private static ConfigSnapshot parse(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return GSON.fromJson(content, ConfigSnapshot.class);
        } catch (JsonParseException e) {
            MsiLogger.log("MsiFeConfig: bad config " + content);
            return null;
        }
    }
}
