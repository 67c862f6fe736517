package com.sankuai.titans.widget;

import android.text.TextUtils;

import java.io.File;

/**
 * Whether a media path found in the media store can be offered to a page.
 */
public class FileChecker {

    /**
     * A readable, non-empty file at that path.
     */
    public static boolean isValidFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.canRead() && file.length() > 0;
    }
}
