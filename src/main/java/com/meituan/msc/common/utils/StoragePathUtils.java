package com.meituan.msc.common.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the files mini-programs keep on this device lie: one directory per mini-program (its
 * ukey) under the root, each with "tmp" (temporary files) and "usr" (the user's files).
 */
public final class StoragePathUtils {

    private static final String ROOT_DIR = "msc_files";

    private StoragePathUtils() {
    }

    public static String getRootPath(Context context) {
        return new File(context.getFilesDir(), ROOT_DIR).getAbsolutePath();
    }

    public static File getAppDir(String rootPath, String ukey) {
        return new File(rootPath, ukey);
    }

    public static File getTempDir(File appDir) {
        return new File(appDir, "tmp");
    }

    public static File getUsrDir(File appDir) {
        return new File(appDir, "usr");
    }
}
