package com.meituan.android.cipstorage;

import android.os.StatFs;

import java.io.File;
import java.util.List;

/**
 * Sizes, deletion and whitelist checks of stored files.
 */
final class FileSizeUtils {

    private FileSizeUtils() {
    }

    /** Bytes under the file or directory, 0 for a missing one. */
    static long sizeOf(File file) {
        return PathResolver.getSize(file);
    }

    static long getFileSize(File file) {
        return PathResolver.getSize(file);
    }

    static long getTotalBytes(StatFs statFs) {
        return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
    }

    static long getAvailableBytes(StatFs statFs) {
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    /**
     * Deletes the file, or the directory with all it holds, and gives the bytes actually removed.
     */
    static long delete(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        long removed = 0;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    removed += delete(child);
                }
            }
            file.delete();
            return removed;
        }
        long size = file.length();
        return file.delete() ? size : 0;
    }

    /**
     * Whether the file is named by the list: an entry equal to its name or absolute path, or an
     * entry ending in "*" that starts either of them.
     */
    static boolean isInList(List<String> list, File file) {
        if (list == null || list.isEmpty() || file == null) {
            return false;
        }
        String name = file.getName();
        String path = file.getAbsolutePath();
        for (String entry : list) {
            if (entry == null || entry.isEmpty()) {
                continue;
            }
            if (entry.length() > 1 && entry.endsWith("*")) {
                String prefix = entry.substring(0, entry.length() - 1);
                if (name.startsWith(prefix) || path.startsWith(prefix)) {
                    return true;
                }
            } else if (entry.equals(name) || entry.equals(path)) {
                return true;
            }
        }
        return false;
    }

    /** Deletes the directory when it holds nothing. */
    static void deleteEmptyDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        String[] children = dir.list();
        if (children == null || children.length == 0) {
            dir.delete();
        }
    }
}
