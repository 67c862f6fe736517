/*
 * Declares typed get and set pairs, where each getter takes the value returned when nothing usable
 * is stored. It also declares object variants that go through an ObjectSerializer, with async
 * forms that report through an ObjectCallback. The remaining calls cover the whole store,
 * listeners and on-disk upkeep. StorageOperatorImpl is the implementation shown here.
 */
package com.meituan.android.cipstorage;

import java.util.Map;
import java.util.Set;

/**
 * The key/value and file operations of one channel in one scope.
 */
interface StorageOperator {

    boolean setBoolean(String key, boolean value);

    boolean getBoolean(String key, boolean defaultValue);

    boolean setInteger(String key, int value);

    int getInteger(String key, int defaultValue);

    boolean setLong(String key, long value);

    long getLong(String key, long defaultValue);

    boolean setFloat(String key, float value);

    float getFloat(String key, float defaultValue);

    boolean setDouble(String key, double value);

    double getDouble(String key, double defaultValue);

    boolean setString(String key, String value);

    String getString(String key, String defaultValue);

    boolean setBytes(String key, byte[] value);

    byte[] getBytes(String key, byte[] defaultValue);

    boolean setStringSet(String key, Set<String> value);

    Set<String> getStringSet(String key, Set<String> defaultValue);

    <T> boolean setObject(String key, T value, ObjectSerializer<T> serializer);

    <T> void setObjectAsync(String key, T value, ObjectSerializer<T> serializer, ObjectCallback<T> callback);

    <T> T getObject(String key, ObjectSerializer<T> serializer, T defaultValue);

    <T> void getObjectAsync(String key, ObjectSerializer<T> serializer, ObjectCallback<T> callback, T defaultValue);

    /**
     * StorageOperatorImpl returns a new map, so changing its entries does not write anything back.
     */
    Map<String, ?> getAll();

    boolean contains(String key);

    boolean remove(String key);

    boolean clear();

    void registerListener(ChangeListener listener);

    void unregisterListener(ChangeListener listener);

    /**
     * In StorageOperatorImpl, sync writes only a map already in memory, and trim deletes the file
     * when the store is empty.
     */
    void sync();

    long getUsedSize();

    void trim();

    void clearMemoryCache();
}
