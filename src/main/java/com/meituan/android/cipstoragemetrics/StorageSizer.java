package com.meituan.android.cipstoragemetrics;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.io.File;
import java.util.List;

/**
 * Storage sizes in bytes: the data partition, the app's own use, and directory trees (with the
 * size of each direct child when a list is given; a child directory's path ends in "/").
 */
class StorageSizer {

    /** The app's storage use: all of it, its cache and its installed code. */
    static class StorageUsage {
        long totalSize;
        long internalCache;
        long internalCode;
    }

    /** The size of one direct child of a measured directory, named relative to it. */
    static class PathSize {
        final String path;
        final long size;

        PathSize(String path, long size) {
            this.path = path;
            this.size = size;
        }
    }

    static long getTotalStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
    }

    static long getAvailableStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    /** What the system counts for the app (API 26+), null where it cannot tell. */
    static StorageUsage getStorageUsage(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context == null) {
            return null;
        }
        try {
            StorageStatsManager manager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            if (manager == null) {
                return null;
            }
            StorageStats stats = manager.queryStatsForUid(StorageManager.UUID_DEFAULT, Process.myUid());
            StorageUsage usage = new StorageUsage();
            usage.internalCode = stats.getAppBytes();
            usage.internalCache = stats.getCacheBytes();
            usage.totalSize = stats.getAppBytes() + stats.getDataBytes();
            return usage;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The app's use: from the system when fromSystem is set and it can tell, else measured from
     * the data directories (the installed code is then not counted).
     */
    static StorageUsage getAppStorageUsage(Context context, boolean fromSystem) {
        if (fromSystem) {
            StorageUsage usage = getStorageUsage(context);
            if (usage != null) {
                return usage;
            }
        }
        StorageUsage usage = new StorageUsage();
        usage.internalCache = getDirectorySize(context.getCacheDir(), null);
        usage.totalSize = getDirectorySize(getDataDir(context), null) + getDirectorySize(getExternalDataDir(context), null);
        return usage;
    }

    static long getDirectorySize(File dir, List<PathSize> children) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long total = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                long size = file.isDirectory() ? getDirectorySize(file, null) : file.length();
                total += size;
                if (children != null) {
                    children.add(new PathSize(file.isDirectory() ? file.getName() + "/" : file.getName(), size));
                }
            }
        }
        return total;
    }

    static File getDataDir(Context context) {
        return new File(context.getApplicationInfo().dataDir);
    }

    static File getPrefDir(Context context) {
        return new File(getDataDir(context), "shared_prefs");
    }

    static File getExternalDataDir(Context context) {
        File files = context.getExternalFilesDir(null);
        return files == null ? null : files.getParentFile();
    }
}
