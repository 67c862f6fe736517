package com.afollestad.materialcamera.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the device keeps camera pictures: a() is true when it uses a top-level "Camera" folder
 * on external storage instead of DCIM/Camera.
 */
public class d {

    public static boolean a() {
        return new File(Environment.getExternalStorageDirectory(), "Camera").isDirectory();
    }
}
