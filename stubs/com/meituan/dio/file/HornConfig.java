package com.meituan.dio.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Replacement for the package format library's file cache: a file of a package is copied out to a
 * plain file under the cache directory (one file per package path), so APIs that need a real file
 * path (fonts, media) can read it. A copy already made is reused.
 */
public class HornConfig {

    private final File cacheDir;

    public HornConfig(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * The plain-file copy of the package file; null when the package file can't be read.
     */
    public File getCachedFile(DioFile dioFile) {
        if (dioFile == null || !dioFile.exists() || dioFile.isDirectory()) {
            return null;
        }
        File cached = new File(cacheDir, Integer.toHexString(dioFile.getPath().hashCode()) + "_" + dioFile.getName());
        if (cached.exists()) {
            return cached;
        }
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return null;
        }
        File tmp = new File(cacheDir, cached.getName() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(dioFile.readBytes());
        } catch (IOException e) {
            tmp.delete();
            return null;
        }
        return tmp.renameTo(cached) ? cached : null;
    }
}
