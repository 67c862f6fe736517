package com.sankuai.titans.widget.media.utils;

import android.os.Environment;

import java.io.File;

/**
 * The public media directories images are saved into.
 */
public class DirectoryUtils {

    /**
     * The public directory of the type (e.g. Environment.DIRECTORY_PICTURES), created when absent.
     */
    public static File getPublicDirectory(String type) {
        File dir = Environment.getExternalStoragePublicDirectory(type);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
