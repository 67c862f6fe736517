package com.meituan.android.loader;

/**
 * 动态更新监听器
 */
public interface DynDownloadListener {
    /**
     * 下载成功
     */
    void onDynDownloadSuccess();

    /**
     * 下载失败
     */
    void onDynDownloadFailure();
}
