/*
 * unzip wraps unzipOrThrow and turns its IOException into an unchecked exception. unzipOrThrow
 * reads the zip as a stream, one entry at a time. It checks each entry's canonical path against
 * the target before creating or writing anything.
 */
package com.meituan.msc.common.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip helpers of the container.
 */
public class ZipUtils {

    /**
     * Extracts every entry of the zip at zipPath under the directory targetDir, creating it as
     * needed. An entry whose path would leave targetDir is refused. A failure is thrown unchecked.
     */
    public static void unzip(String zipPath, String targetDir) {
        try {
            unzipOrThrow(zipPath, targetDir);
        } catch (IOException e) {
            throw new IllegalStateException("unzip failed: " + zipPath, e);
        }
    }

    private static void unzipOrThrow(String zipPath, String targetDir) throws IOException {
        File target = new File(targetDir);
        // The trailing separator stops a sibling from passing the prefix test: "/data/app2/x"
        // starts with "/data/app" but not with "/data/app/".
        String targetCanonical = target.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(targetCanonical)) {
                    // An entry such as "../x" stops the whole extraction here, and entries written
                    // before it stay on disk.
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent directories are created because a file entry may come before, or without,
                // its directory entry.
                out.getParentFile().mkdirs();
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    int n;
                    // read returns -1 at the end of the current entry, not of the whole zip, so
                    // this loop copies exactly one file.
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
