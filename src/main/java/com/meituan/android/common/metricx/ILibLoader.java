package com.meituan.android.common.metricx;

/**
 * Loads a native library by name for the native tools; true when it is loaded.
 */
public interface ILibLoader {
    boolean loadLibrary(String libName);
}
