package com.meituan.met.mercury.load.core;

import com.meituan.met.mercury.load.bean.DDDMonitorData;
import com.meituan.met.mercury.load.bean.ResourceNameVersion;
import com.meituan.met.mercury.load.repository.BaseLoadRequest;
import com.meituan.met.mercury.load.repository.task.DownloadTask;

import java.util.List;

/**
 * The steps of one resource load, in order: the load starts, each request is enqueued, started and
 * ends (served from cache, succeeded or failed), each download task of a request is enqueued, runs
 * (file download, md5 check, patch, unzip, final md5 check) and ends, and the load succeeds for a
 * resource or fails. A null listener on a request or task means nobody listens.
 */
public interface EventListener {

    void onLoadStart(DDLoadStrategy strategy);

    void onRequestEnqueued(BaseLoadRequest request);

    void onRequestStart(BaseLoadRequest request);

    void onRequestResourceHit(BaseLoadRequest request, List<DDResource> validResources);

    /** from: "0" the network, "1" the cache, "2" the preset resources. */
    void onRequestSuccess(BaseLoadRequest request, List<ResourceNameVersion> resNameVer, String from);

    void onRequestFailed(BaseLoadRequest request, List<ResourceNameVersion> resNameVer, Exception e, String from);

    void onRequestEnd(BaseLoadRequest request);

    void onDownloadTaskEnqueued(DownloadTask task);

    void onDownloadTaskStart(DownloadTask task);

    void onDownloadFileStart(DownloadTask task);

    void onDownloadFileEnd(DownloadTask task);

    void onDownloadFileMd5Checked(DownloadTask task, long cost, boolean success);

    void onPatchStart(DownloadTask task);

    void onPatchEnd(DownloadTask task);

    void onUnzipStart(DownloadTask task);

    void onUnzipEnd(DownloadTask task);

    void onFinalMd5Checked(DownloadTask task, long cost, boolean success);

    void onDownloadTaskEnd(DownloadTask task, int errorCode, String errorStr);

    void onLoadSuccess(DDResource resource);

    /** Returns the monitor record of the failed load, or null. */
    DDDMonitorData onLoadFail(boolean hasLocalRes, Exception e);
}
