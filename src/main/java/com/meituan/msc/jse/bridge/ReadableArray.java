/*
 * Index-based read access to an array received from JS: a caller can check size, then getType or
 * isNull at an index before picking the typed getter, and nested values come back as further
 * ReadableArray or ReadableMap readers.
 */
package com.meituan.msc.jse.bridge;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

/**
 * Read access to an array of values passed from the page's JS.
 */
public interface ReadableArray {
    int size();

    boolean isNull(int index);

    boolean getBoolean(int index);

    double getDouble(int index);

    int getInt(int index);

    @Nullable
    String getString(int index);

    @Nullable
    ReadableArray getArray(int index);

    @Nullable
    ReadableMap getMap(int index);

    @NonNull
    Dynamic getDynamic(int index);

    @NonNull
    ReadableType getType(int index);

    @NonNull
    ArrayList<Object> toArrayList();
}
