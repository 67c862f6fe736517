/*
 * Finds a FileDiffer registered with ServiceLoader under the key "cronet_brotli_service" and hands
 * work to it. transcodeBrotli passes both files to diffFiles and returns its int code, while
 * isBrotliSupported returns its isAvailable answer. Both methods repeat the lookup on every call
 * and use only the first instance. When the list is null or empty, or its first entry is null,
 * they return ERROR_NOT_SUPPORTED or false instead.
 */
package com.sankuai.meituan.retrofit2.downloader;

import com.sankuai.meituan.kernel.net.FileDiffer;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.io.File;
import java.util.List;

public class CronetBrotli {
    public static int STATUS_PENDING = 1;
    public static int STATUS_RUNNING = 2;
    public static int STATUS_SUCCESS = 3;
    public static int STATUS_FAILED = 4;
    public static int ERROR_NOT_SUPPORTED = 0x14;
    /**
     * Has no initializer, so it reads as 0.
     */
    public static int STATUS_UNKNOWN;

    public static int transcodeBrotli(File originFile, File diffFile) {
        List<FileDiffer> instances = ServiceLoader.loadInstances(FileDiffer.class, "cronet_brotli_service");
        if (instances == null || instances.isEmpty()) {
            //not supported
            return ERROR_NOT_SUPPORTED;
        }

        FileDiffer fileDiffer = instances.get(0);
        if (fileDiffer == null) {
            //not supported
            return ERROR_NOT_SUPPORTED;
        }
        return fileDiffer.diffFiles(originFile, diffFile);
    }


    public static boolean isBrotliSupported() {
        List<FileDiffer> instances = ServiceLoader.loadInstances(FileDiffer.class, "cronet_brotli_service");
        if (instances == null || instances.isEmpty()) {
            //not supported
            return false;
        }

        FileDiffer fileDiffer = instances.get(0);
        if (fileDiffer == null) {
            //not supported
            return false;
        }
        return fileDiffer.isAvailable();
    }
}
