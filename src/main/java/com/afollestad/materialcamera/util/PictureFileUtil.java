package com.afollestad.materialcamera.util;

import android.content.Context;

import java.io.File;

/**
 * Files the camera saves: getPictureFile(context, name) is the JPEG file of that name in the app's picture
 * folder, the folder being created when missing.
 */
public class PictureFileUtil {

    public static File getPictureFile(Context context, String name) {
        File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name.endsWith(".jpg") ? name : name + ".jpg");
    }
}
