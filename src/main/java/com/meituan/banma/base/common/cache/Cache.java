/*
 * Each get returns the given default for an absent key. Int, long and boolean values can be
 * written, while strings can only be read.
 */
package com.meituan.banma.base.common.cache;

/**
 * Typed key-value cache of a module.
 */
public interface Cache {
    String getString(String key, String defaultValue);

    void putInt(String key, int value);

    int getInt(String key, int defaultValue);

    void putLong(String key, long value);

    long getLong(String key, long defaultValue);

    void putBoolean(String key, boolean value);

    boolean getBoolean(String key, boolean defaultValue);
}
