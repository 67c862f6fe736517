package com.meituan.msc.modules.update;

import android.support.annotation.Nullable;

import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.io.File;

/**
 * Paths of the files of a downloaded package.
 */
public final class PackagePathUtil {

    private PackagePathUtil() {
    }

    /**
     * The directory on the device that holds the package file at relativePath (the path its
     * scripts' own imports are resolved from); null while the package is not downloaded.
     */
    @Nullable
    public static String getBasePath(PackageInfoWrapper packageInfo, String relativePath) {
        String root = packageInfo.getLocalPath();
        if (root == null) {
            return null;
        }
        File parent = new File(root, relativePath).getParentFile();
        return parent != null ? parent.getPath() : root;
    }
}
