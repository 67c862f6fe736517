package com.meituan.banma.nativecore;

/**
 * Key-value store of the native core, registered with ServiceLoader under "INCStorage".
 */
public interface INCStorage {
    void put(String key, Object value);

    String getString(String key, String defaultValue);

    double getDouble(String key, double defaultValue);
}
