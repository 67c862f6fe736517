package com.sankuai.meituan.android.knb.h;

import android.content.Context;

import com.sankuai.meituan.android.knb.s;

import java.io.File;

/**
 * The web container's file cache: getCacheDir() is the directory under the app's cache where
 * pages' media files are kept.
 */
public class KnbFileCache {
    private static final KnbFileCache INSTANCE = new KnbFileCache();

    public static KnbFileCache getInstance() {
        return INSTANCE;
    }

    public File getCacheDir() {
        Context context = s.c();
        File dir = new File(context.getCacheDir(), "knb");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
