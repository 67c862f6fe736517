package com.meituan.android.mtplayer.video.cache;

import android.content.Context;

import java.io.File;

/**
 * Where the video cache keeps its files: the proxy directory in the app's internal cache, and the
 * cache directory in the app's external cache when the device has one.
 */
final class StorageUtils {
    private static final String CACHE_DIR_NAME = "video-cache";

    static File proxyDir(Context context) {
        return new File(context.getCacheDir(), CACHE_DIR_NAME);
    }

    static File cacheDir(Context context) {
        File external = context.getExternalCacheDir();
        return external == null ? null : new File(external, CACHE_DIR_NAME);
    }
}
