/*
 * Decides whether a path or a DioFile lies inside a base directory by walking the target's parent
 * chain up to the root and comparing each parent with the base.
 */
package com.meituan.msc.common.utils;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.meituan.dio.file.DioFile;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.io.File;
import java.io.IOException;

public class FileScope {

    /**
     * Network URLs are accepted without a check; canonical paths resolve ".." and symlinks, so
     * "base/../x" is judged by where it really points.
     */
    public static boolean isPathInScope(String path, File baseDir)
    {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (URLUtil.isNetworkUrl(path)) {
            return true;
        }
        try {
            return isAncestorDirectory(
                new File(path).getCanonicalFile(),
                baseDir.getCanonicalFile());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when any proper ancestor of fileA equals fileB; fileA being equal to fileB itself does
     * not count.
     */
    private static boolean isAncestorDirectory(File fileA, File fileB)
    {
        if (fileA == null) {
            return false;
        }
        if (fileB.equals(fileA.getParentFile())) {
            return true;
        }
        return isAncestorDirectory(fileA.getParentFile(), fileB);
    }

    public static boolean isDioFileAllowed(DioFile file, File baseDir)
    {
        if (file == null) {
            return false;
        }
        // Checks the resolved target of the DioFile, not the DioFile as given.
        return isDioFileInScope(file.getResolvedFile(), baseDir);
    }

    private static boolean isDioFileInScope(DioFile dioFile, File baseDir)
    {
        if (dioFile == null || TextUtils.equals(dioFile.getPath(), "")) {
            return false;
        }
        File target = dioFile.getLocalFile();
        // Unlike isPathInScope, a local file equal to the base directory itself is accepted here.
        if (baseDir.equals(target)) {
            return true;
        }
        if (target == null) {
            MSCLogger.log("FileScope", "localFile of DioFile is null: " + dioFile.getPath());
            return false;
        }
        return isAncestorDirectory(target, baseDir);
    }
}
