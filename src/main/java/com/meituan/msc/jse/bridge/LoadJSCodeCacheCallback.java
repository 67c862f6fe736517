package com.meituan.msc.jse.bridge;

/**
 * Told how the engine used the code cache of a script it evaluated.
 */
public interface LoadJSCodeCacheCallback {

    enum LoadStatus {
        /**
         * No cache existed for the script; it was compiled from source.
         */
        NO_CACHE,
        /**
         * The cache was accepted.
         */
        LOADED,
        /**
         * The cache did not fit the script or the engine and was thrown away.
         */
        REJECTED,
        /**
         * Reading the cache failed.
         */
        FAILED
    }

    void onLoad(String fileName, LoadStatus status);
}
