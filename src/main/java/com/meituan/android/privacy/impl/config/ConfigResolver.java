package com.meituan.android.privacy.impl.config;

import com.meituan.android.privacy.interfaces.config.PrivacyConfig;

import java.util.Map;

/**
 * Picks the policy for a call: the token's config for the API name, then for the type, then the
 * app-wide default of the type; null when none is set.
 */
final class ConfigResolver {
    private ConfigResolver() {
    }

    static PrivacyConfig resolve(String type, String apiName, Map<String, PrivacyConfig> defaults, ConfigMap map) {
        if (map != null) {
            PrivacyConfig c = map.getConfig(type, apiName);
            if (c != null) {
                return c;
            }
        }
        return defaults == null ? null : defaults.get(type);
    }
}
