/*
 * Key-value contract shared by the JSON-file store and the SharedPreferences wrapper; each getter
 * takes a default for absent keys.
 */
package com.meituan.banma.base.common.sharepreferences;

public interface PreferenceStore {

    void putInt(String key, int value);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    int getInt(String key, int defaultValue);

    String getString(String key, String defaultValue);

    boolean getBoolean(String key, boolean defaultValue);
}
