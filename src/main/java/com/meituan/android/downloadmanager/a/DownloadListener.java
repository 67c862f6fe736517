package com.meituan.android.downloadmanager.a;

/**
 * Listener of one download: onStart when it starts with the total size (-1 when unknown),
 * onProgress for progress, onSuccess with the finished file's path, onFail on failure and
 * onTimeout on timeout.
 */
public abstract class DownloadListener {

    public abstract void onStart(long total);

    public abstract void onProgress(long downloaded, long total);

    public abstract void onSuccess(String filePath);

    public abstract void onFail();

    public abstract void onTimeout();
}
