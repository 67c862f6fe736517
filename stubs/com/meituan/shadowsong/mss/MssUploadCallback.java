package com.meituan.shadowsong.mss;

/**
 * Result of an MssUploader upload (stand-in of the object-storage SDK).
 */
public interface MssUploadCallback {
    void onSuccess();

    void onFailure();
}
