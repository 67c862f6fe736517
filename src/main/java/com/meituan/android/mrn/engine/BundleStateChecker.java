package com.meituan.android.mrn.engine;

import java.io.File;

/**
 * Whether a recorded bundle can be run.
 */
public class BundleStateChecker {

    /**
     * Installed means its bundle file is there and not empty.
     */
    public static boolean isBundleInstalled(BundleInfo bundleInfo) {
        if (bundleInfo == null) {
            return false;
        }
        File file = bundleInfo.getBundleFile();
        return file != null && file.isFile() && file.length() > 0;
    }
}
