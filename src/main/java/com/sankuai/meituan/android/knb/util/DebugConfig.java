package com.sankuai.meituan.android.knb.util;

import android.content.Context;

import com.sankuai.meituan.android.knb.s;

import java.io.File;

/**
 * Where KNB keeps the files it makes for pages (recordings and the like).
 */
public class DebugConfig {

    private static final DebugConfig INSTANCE = new DebugConfig();

    public static DebugConfig getInstance() {
        return INSTANCE;
    }

    public File getDir() {
        Context context = s.c();
        File dir = context == null ? new File(System.getProperty("java.io.tmpdir"), "knb") : new File(context.getFilesDir(), "knb");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
