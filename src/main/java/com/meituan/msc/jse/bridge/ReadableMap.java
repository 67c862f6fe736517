/*
 * Key-based read access to a map received from JS, in the same shape as ReadableArray: hasKey,
 * getType or isNull let a caller pick the typed getter, nested values come back as ReadableArray
 * or ReadableMap, and keys can be walked with keySetIterator or as pairs through getEntryIterator.
 */
package com.meituan.msc.jse.bridge;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Read access to a map of values passed from the page's JS.
 */
public interface ReadableMap {
    boolean hasKey(@NonNull String name);

    boolean isNull(@NonNull String name);

    boolean getBoolean(@NonNull String name);

    double getDouble(@NonNull String name);

    int getInt(@NonNull String name);

    @Nullable
    String getString(@NonNull String name);

    @Nullable
    ReadableArray getArray(@NonNull String name);

    @Nullable
    ReadableMap getMap(@NonNull String name);

    @NonNull
    Dynamic getDynamic(@NonNull String name);

    @NonNull
    ReadableType getType(@NonNull String name);

    @NonNull
    Iterator<Map.Entry<String, Object>> getEntryIterator();

    @NonNull
    ReadableMapKeySetIterator keySetIterator();

    @NonNull
    HashMap<String, Object> toHashMap();
}
