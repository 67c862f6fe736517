/*
 * Maps a library name to an absolute path inside a fixed assets subdirectory of the app's files
 * directory, or returns null. getAssetPath gives null unless context is set, enabled is true, the
 * name is non-empty and the file exists.
 */
package com.sankuai.meituan.so.loader;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class SoAssetLocator {
    private Context context;
    private boolean enabled = false;
    private boolean ready = false;

    private static final class InstanceHolder {
        private static final SoAssetLocator INSTANCE = new SoAssetLocator();
    }

    public static SoAssetLocator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getAssetPath(String libName) {
        if (null == context) {
            return null;
        }
        if (!enabled) {
            return null;
        }
        if (TextUtils.isEmpty(libName)) {
            return null;
        }
        String assetsDir = context.getFilesDir().getAbsolutePath();
        // Joins with exactly one slash whether or not the files path already ends in one.
        if (assetsDir.endsWith("/")) {
            assetsDir += "42b60d44456a45468a60a45015e28254/assets";
        } else {
            assetsDir = assetsDir + "/42b60d44456a45468a60a45015e28254/assets";
        }
        File targetFile = new File(assetsDir, libName);
        return targetFile.exists() ? targetFile.getAbsolutePath() : null;
    }
}
