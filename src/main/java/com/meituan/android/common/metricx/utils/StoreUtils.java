package com.meituan.android.common.metricx.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the monitors keep their files: a folder of the app's external files, or of its internal
 * files when no external storage is mounted.
 */
public class StoreUtils {

    public static File getFile(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, name);
    }
}
