package com.meituan.msi.util.file;

import android.content.Context;

import java.io.File;

/**
 * The directories MSI keeps files in: a root under the app's files dir, and a temporary dir under
 * its cache dir.
 */
public final class FileUtil {

    private static final String ROOT_DIR = "msi";

    private FileUtil() {
    }

    public static String getRootPath(Context context) {
        File dir = new File(context.getFilesDir(), ROOT_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static File getTempDir(Context context) {
        File dir = new File(context.getCacheDir(), ROOT_DIR + File.separator + "tmp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
