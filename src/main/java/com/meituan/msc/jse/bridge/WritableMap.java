package com.meituan.msc.jse.bridge;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A map of values that native code fills to pass to the page's JS.
 */
public interface WritableMap extends ReadableMap {
    void putNull(@NonNull String key);

    void putBoolean(@NonNull String key, boolean value);

    void putDouble(@NonNull String key, double value);

    void putInt(@NonNull String key, int value);

    void putString(@NonNull String key, @Nullable String value);

    void putArray(@NonNull String key, @Nullable ReadableArray value);

    void putMap(@NonNull String key, @Nullable ReadableMap value);

    void merge(@NonNull ReadableMap source);
}
