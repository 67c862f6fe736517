package com.meituan.android.cipstorage;

import android.content.Context;

import java.io.File;

/**
 * Makes a directory of a channel ready before its files are asked for: the directory that
 * CIPStorageCenter.requestFilePath names for the channel, path and scope is created if missing.
 */
public class CipStorageInit {

    public static boolean initDirectory(Context context, String channel, StorageScope scope, String path) {
        File dir = CIPStorageCenter.requestFilePath(context, channel, path, scope);
        if (dir == null) {
            return false;
        }
        return dir.isDirectory() || dir.mkdirs();
    }
}
