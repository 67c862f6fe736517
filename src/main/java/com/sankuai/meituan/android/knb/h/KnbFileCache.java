package com.sankuai.meituan.android.knb.h;

import android.content.Context;

import com.sankuai.meituan.android.knb.s;

import java.io.File;

/**
 * The web container's file cache (seen under its shortened name): b() is the directory under the
 * app's cache where pages' media files are kept.
 */
public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 a() {
        return INSTANCE;
    }

    public File b() {
        Context context = s.c();
        File dir = new File(context.getCacheDir(), "knb");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
