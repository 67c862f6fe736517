package com.meituan.android.privacy.impl.config;

import android.support.annotation.NonNull;

import com.meituan.android.privacy.interfaces.config.PrivacyConfig;
import com.meituan.android.privacy.interfaces.config.TypeConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * What the privacy configs start from at launch: the token configs the last launch used (loaded
 * before anything asks), the tokens it found unregistered, the default policy of each type and the
 * type configs.
 */
class AppConfig {
    Map<String, ConfigMap> launchConfigs = Collections.emptyMap();
    Set<String> notRegisteredTypes = Collections.emptySet();
    Map<String, PrivacyConfig> defaultConfigs = Collections.emptyMap();
    Map<String, TypeConfig> typeConfigs = Collections.emptyMap();

    @NonNull
    TypeConfig getTypeConfig(String type) {
        TypeConfig c = typeConfigs.get(type);
        return c != null ? c : TypeConfig.defaultConfig();
    }

    /** From what the store kept: the last launch's data, and the defaults of the stored configs. */
    static AppConfig load(PrefsStore store) {
        AppConfig c = new AppConfig();
        c.launchConfigs = store.readLaunchConfigs();
        c.notRegisteredTypes = store.storage.getStringSet("not_registered", Collections.<String>emptySet());
        c.defaultConfigs = new HashMap<>(store.getDefaultConfigs());
        c.typeConfigs = new HashMap<>(store.getTypeConfigs());
        return c;
    }
}
