/*
 * A typed key-value contract shared by the primary and fallback stores that DataBoard uses.
 */
package com.meituan.banma.storage;

import android.content.Context;

public interface Storage {
    void init(Context context);
    /**
     * The shown implementations write only String, Integer, Long, Boolean, Float and Double
     * values.
     */
    void put(String key, Object value);
    boolean contains(String key);
    String getString(String key, String defaultValue);
    int getInt(String key, int defaultValue);
    boolean getBoolean(String key, boolean defaultValue);
    long getLong(String key, long defaultValue);
    float getFloat(String key, float defaultValue);
    double getDouble(String key, double defaultValue);
    void remove(String key);
}
