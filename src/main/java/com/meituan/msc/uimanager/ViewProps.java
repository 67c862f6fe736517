/*
 * Wraps the ReadableMap of props a page sends for one view, and reads each prop from it by name.
 * hasProp is the same check as hasKey. Every other getter passes the name straight to the backing
 * map, so a missing key is handled by whatever that map does.
 */
package com.meituan.msc.uimanager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.ReadableMap;

/**
 * The props a page gives one view in a create or update operation, read by its view manager and
 * shadow node.
 */
public class ViewProps {
    private final ReadableMap mBackingMap;

    public ViewProps(ReadableMap props) {
        mBackingMap = props;
    }

    /**
     * Returns the backing map itself, not a copy.
     */
    public ReadableMap getValue() {
        return mBackingMap;
    }

    public boolean hasKey(@NonNull String name) {
        return mBackingMap.hasKey(name);
    }

    public boolean hasProp(@NonNull String name) {
        return hasKey(name);
    }

    public boolean isNull(@NonNull String name) {
        return mBackingMap.isNull(name);
    }

    public int getInt(@NonNull String name) {
        return mBackingMap.getInt(name);
    }

    @Nullable
    public Dynamic getDynamic(@NonNull String name) {
        return mBackingMap.getDynamic(name);
    }

    @Override
    public String toString() {
        return "{ " + getClass().getSimpleName() + ": " + mBackingMap.toString() + " }";
    }
}
