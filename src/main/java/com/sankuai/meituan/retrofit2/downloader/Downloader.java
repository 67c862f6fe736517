/*
 * Public entry point that starts a download with a listener and cancels it by request id.
 */
package com.sankuai.meituan.retrofit2.downloader;

public interface Downloader {


    void start(DownloadRequest request, DownloadListener listener);

    boolean cancel(int id);

}
