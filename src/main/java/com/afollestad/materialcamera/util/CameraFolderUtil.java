package com.afollestad.materialcamera.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the device keeps camera pictures: hasTopLevelCameraFolder() is true when it uses a top-level "Camera" folder
 * on external storage instead of DCIM/Camera.
 */
public class CameraFolderUtil {

    public static boolean hasTopLevelCameraFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Camera").isDirectory();
    }
}
