package com.meituan.msi.api.video.compress.callback;

/**
 * Told how far a video compression has come, from 0 to 1.
 */
public interface ProgressCallback {

    void onProgress(float progress);
}
