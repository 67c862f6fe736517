package com.sankuai.meituan.retrofit2.downloader;

import android.support.annotation.NonNull;

/**
 * onComplete can also fire without onStart when a usable file already exists at the target path.
 */
public interface DownloadListener {

    void onWaiting(@NonNull DownloadInfo2 downloadInfo);

    void onStart(@NonNull DownloadInfo2 downloadInfo);

    void onProgress(@NonNull DownloadInfo2 downloadInfo);

    /**
     * 下载完成
     */
    void onComplete(@NonNull DownloadInfo2 downloadInfo);

    /**
     * 下载失败
     */
    void onFailure(@NonNull DownloadInfo2 downloadInfo);
}
