/*
 * Builds the storage's folder and key/value paths from a context and measures or deletes file
 * trees. baseDir picks the context given to setContext, else CIPSCore.appContext, and throws
 * StorageException when neither exists. Every other path starts from it: getDirPath adds "common",
 * resolvePath adds scope and channel, and kvDir adds "kv".
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where a channel keeps its files and its key/value file. Files live under
 * {@code <files or external files>/cips/common/<cache|storage>[/u_<user>]/<channel>}; key/value
 * files under {@code <files>/cips/kv}.
 */
public final class PathResolver {

    /**
     * Set through setContext; when present it takes precedence over CIPSCore.appContext in
     * baseDir.
     */
    private static volatile Context context;

    private PathResolver() {
    }

    static void setContext(Context ctx) {
        context = ctx;
    }

    private static File baseDir(boolean external) {
        Context ctx = context != null ? context : CIPSCore.appContext;
        if (ctx == null) {
            throw new StorageException((short) 1, "null context");
        }
        File root = null;
        if (external) {
            // getExternalFilesDir may return null or throw when external storage is unavailable;
            // both cases fall back to the internal files dir, so external=true can still yield an
            // internal path.
            try {
                root = ctx.getExternalFilesDir(null);
            } catch (Throwable ignored) {
            }
        }
        if (root == null) {
            root = ctx.getFilesDir();
        }
        return new File(root, "cips");
    }

    /**
     * The scoped root of all channel folders.
     */
    static String getDirPath(boolean external) {
        return new File(baseDir(external), "common").getAbsolutePath();
    }

    static String scopeDir(StorageScope scope) {
        // Example: a storage, user-related scope with user key "42" gives "storage/u_42"; a plain
        // cache scope gives "cache".
        String dir = scope.isStorage ? "storage" : "cache";
        if (scope.isUserRelated) {
            dir = dir + File.separator + "u_" + CIPSCore.getUserKey();
        }
        return dir;
    }

    static String resolvePath(String channel, StorageScope scope, boolean external) {
        return new File(new File(getDirPath(external), scopeDir(scope)), channel).getAbsolutePath();
    }

    static File kvDir() {
        return new File(baseDir(false), "kv");
    }

    static String kvFileName(String channel, StorageScope scope) {
        // Example: channel "img" in a storage scope, not user-related, gives "img@s"; user-related
        // with key "42" gives "img@s@u_42".
        String name = channel + "@" + (scope.isStorage ? "s" : "c");
        if (scope.isUserRelated) {
            name = name + "@u_" + CIPSCore.getUserKey();
        }
        return name;
    }

    /**
     * The key/value file of the channel in the scope.
     */
    public static String getPath(String channel, StorageScope scope) {
        return new File(kvDir(), kvFileName(channel, scope)).getAbsolutePath();
    }

    static File resolveExternalPublicRoot() {
        try {
            // Gives null when the volume is not mounted or when any throwable occurs.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return null;
            }
            return Environment.getExternalStorageDirectory();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Bytes under the file or directory, 0 for a missing one.
     */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for an unreadable directory, which then counts as 0 bytes.
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Child results are ignored; the returned value is only the delete of this
                    // file, which fails for a directory that still holds anything.
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }
}
