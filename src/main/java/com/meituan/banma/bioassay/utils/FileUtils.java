/*
 * Copies a bundled asset or an existing file to a target path on disk, creating missing parent
 * folders first. Both public copies open the source, open the target through openTarget, and
 * stream through copy, which closes both streams. Any IOException is logged and turned into a
 * false result.
 */
package com.meituan.banma.bioassay.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the face-engine model files out of the assets or a patch folder.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Copies asset assetPath to targetDir/assetPath. An existing target is kept unless overwrite is
     * set. Returns whether the target file is there afterwards.
     */
    public static boolean copyAssetToPath(Context context, String assetPath, String targetDir, boolean overwrite) {
        // The target keeps the asset's relative path under targetDir, so an asset path such as
        // a/b.bin lands in targetDir/a/b.bin.
        File target = new File(targetDir, assetPath);
        if (target.exists() && !overwrite) {
            return true;
        }
        File parent = target.getParentFile();
        // If mkdirs fails and the parent is still absent, the copy gives up before opening any
        // stream.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            InputStream in = context.getAssets().open(assetPath);
            OutputStream out = openTarget(in, target);
            try {
                copy(in, out);
            } catch (IOException e) {
                // A half-written target is deleted so that a later call without overwrite does not
                // mistake it for a complete copy. The exception is then rethrown to the outer
                // catch, which logs it.
                target.delete();
                throw e;
            }
            return true;
        } catch (IOException e) {
            LogUtil.logThrowable("FileUtils", e);
            return false;
        }
    }

    public static boolean copyFileToPath(String sourcePath, String targetPath) {
        File target = new File(targetPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            InputStream in = new FileInputStream(sourcePath);
            // FileOutputStream truncates the target, so an existing file here is replaced, with no
            // existence check.
            copy(in, openTarget(in, target));
            return true;
        } catch (IOException e) {
            LogUtil.logThrowable("FileUtils", e);
            return false;
        }
    }

    /**
     * Closes the already-open input when the target cannot be opened, because copy would then
     * never run to close it.
     */
    private static OutputStream openTarget(InputStream in, File target) throws IOException {
        try {
            return new FileOutputStream(target);
        } catch (IOException e) {
            in.close();
            throw e;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
