/*
 * Callbacks for one download's lifecycle, each given its non-null DownloadInfo: waiting, start,
 * progress, completion and failure.
 */
package com.sankuai.meituan.retrofit2.downloader;

import android.support.annotation.NonNull;

public interface DownloadListener {

    void onWaiting(@NonNull DownloadInfo downloadInfo);

    void onStart(@NonNull DownloadInfo downloadInfo);

    void onProgress(@NonNull DownloadInfo downloadInfo);

    /**
     * 下载完成
     */
    void onComplete(@NonNull DownloadInfo downloadInfo);

    /**
     * 下载失败
     */
    void onFailure(@NonNull DownloadInfo downloadInfo);
}
