/*
 * File-location helpers that return the app cache path as a string, the external storage root, and
 * a new temporary directory under a storage area requested from CIPStorageCenter.
 */
package com.sankuai.titans.protocol.utils;

import android.content.Context;
import android.os.Environment;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;

import java.io.File;

public class StorageUtils {
    /**
     * 获取缓存目录
     */
    public static String getCachePath(Context context) {
        // A null context gives null rather than a path.
        if (context == null) {
            return null;
        } else {
            File cacheDir = context.getCacheDir();
            return cacheDir.getAbsolutePath();
        }
    }

    /**
     * 获取外置存储设备的目录
     */
    public static File getExternalStorage() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * 创建临时空间
     */
    public static File createTempDir(Context context) {
        File cachePath = CIPStorageCenter.requestFilePath(context, "TITANS", "TEMP", StorageScope.DEFAULT);
        // The name joins the process id and current millis, so pid 1234 at millis 5000 gives
        // 1234_5000. Names differ across processes and across calls in different milliseconds. The
        // mkdirs result is not checked.
        String tempPath = android.os.Process.myPid() + "_" + System.currentTimeMillis();
        File dir = new File(cachePath, tempPath);
        dir.mkdirs();
        return dir;
    }
}
