package com.meituan.banma.downloadmanager.model;

import android.support.annotation.Keep;

/**
 * 下载状态信息
 */
@Keep
public class DownloadStateData {
    //该任务的总大小
    public long totalBytes;
    //该任务已下载的大小
    public long breakPointBytes;
    //该任务是否已下载完毕
    public boolean isComplete;
}
