package com.meituan.android.cipstorage;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Walks a directory tree depth first: enterDir decides whether a directory is walked; leaveDir
 * gets the directory's files with their times after its subdirectories are done.
 */
final class FileWalker {

    interface WalkCallback {
        boolean enterDir(File dir);

        void leaveDir(File dir, Map<File, FileInfo> files);
    }

    private FileWalker() {
    }

    static void walk(File root, boolean recursive, WalkCallback callback) {
        if (root == null || !root.isDirectory() || !callback.enterDir(root)) {
            return;
        }
        File[] children = root.listFiles();
        Map<File, FileInfo> files = new LinkedHashMap<>();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    if (recursive) {
                        walk(child, true, callback);
                    }
                } else if (child.isFile()) {
                    files.put(child, MMKV.getFileInfo(child));
                }
            }
        }
        callback.leaveDir(root, files);
    }
}
