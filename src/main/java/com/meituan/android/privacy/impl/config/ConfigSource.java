package com.meituan.android.privacy.impl.config;

import android.support.annotation.NonNull;

import com.meituan.android.privacy.interfaces.config.PrivacyConfig;
import com.meituan.android.privacy.interfaces.config.TypeConfig;

/**
 * Where privacy configs come from. A config map holds the policies of one business token (by
 * privacy type and by API name); a type config holds what applies to every business of a type.
 */
interface ConfigSource {
    /** When and how the token's configs were last stored, or null. */
    PrefsStore.Record getRecord(String token);

    /** The configs of the token, or null; isLaunch marks lookups made while the app starts. */
    ConfigMap getConfigMap(String token, boolean isLaunch);

    @NonNull
    TypeConfig getTypeConfig(String type);

    /** The policy for the API of a privacy type in the given map (null: none of the token's own). */
    PrivacyConfig getConfig(ConfigMap map, String type, String apiName);
}
