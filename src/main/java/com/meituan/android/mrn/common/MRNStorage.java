/*
 * Reads the container's persisted booleans from the storage that StorageProvider supplies, and
 * gives the folder for the container's downloads.
 */
package com.meituan.android.mrn.common;

import android.content.Context;

import com.facebook.react.common.StorageProvider;
import com.meituan.android.cipstorage.CIPStorageCenter;

import java.io.File;

/**
 * The container's persisted switches and values.
 */
public class MRNStorage {

    public static CIPStorageCenter getStorage(Context context) {
        return StorageProvider.getStorage(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // A null context yields the default and no storage is opened.
        return context == null ? defaultValue : getStorage(context).getBoolean(key, defaultValue);
    }

    /**
     * Where the container's downloads go: files/mrn_download.
     */
    public static File getDownloadDir(Context context) {
        // The context must be non-null here. The folder is created on first use, and the path is
        // returned whether or not mkdirs succeeded.
        File dir = new File(context.getFilesDir(), "mrn_download");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
