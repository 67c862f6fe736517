package com.sankuai.xm.im.transfer.download;

/**
 * Told how the download of the media file at url into localPath goes.
 */
public interface MediaDownloadListener {
    void onProgress(String url, String localPath, int percent);

    void onFailure(String url, String localPath, int errorCode, String errorMsg);

    void onStatusChanged(String url, String localPath, int level);

    void onSuccess(String url, String localPath);
}
