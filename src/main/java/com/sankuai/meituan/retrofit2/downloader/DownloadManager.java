package com.sankuai.meituan.retrofit2.downloader;

import android.content.Context;
import android.support.annotation.Nullable;

import com.sankuai.meituan.retrofit2.RetrofitLog;
import com.sankuai.meituan.retrofit2.downloader.exception.DownloadException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * start calls the task's run() inline. A task stays in the map, keyed by request id, only during
 * that call, so duplicates can be refused and running tasks cancelled.
 */
class DownloadManager implements Downloader {

    /**
     * Static, so cancel calls are serialised across all managers. start does not take this lock.
     */
    private static final Object lock = new Object();

    private final Context context;
    private final CallManager executor;
    private final DownloadDirectory directory;
    private final NetworkType networkType;
    private final RetrofitLog.Logger logger;
    private final DownloadMonitor monitor;
    private final Map<Integer, DownloadTask> tasks = new ConcurrentHashMap<>();

    public DownloadManager(Context context, CallManager executor, NetworkType networkType, RetrofitLog.Logger logger, DownloadMonitor monitor) {
        this.context = context;
        this.executor = executor;
        this.networkType = networkType;
        this.logger = logger;
        this.monitor = monitor;
        directory = new DownloadDirectory(context, logger);
        // Each manager schedules one cleanup pass on its own thread.
        directory.scheduleCleanup();
    }

    @Override
    public void start(final DownloadRequest request, DownloadListener listener) {
        final DownloadInfo downloadInfo = prepareDownload(request, listener);
        if (downloadInfo == null) {
            return;
        }
        // Set before the existing-file check, so a reused file also carries an enqueue time.
        downloadInfo.record.enqueuedTime = System.currentTimeMillis();
        // A non-empty file at the target path counts as finished unless forceDownload is set. An
        // empty file is downloaded again without being deleted first.
        if (downloadInfo.file.exists()) {
            if (request.forceDownload) {
                downloadInfo.file.delete();
            } else if (downloadInfo.file.length() > 0) {
                log("downloadInfo.file exists, fileLength:" + downloadInfo.file.length() + ", path: " + downloadInfo.file.getPath());
                downloadInfo.totalLength = downloadInfo.file.length();
                downloadInfo.status = 6;
                if (listener != null) {
                    listener.onComplete(downloadInfo);
                }
                return;
            }
        }
        downloadInfo.status = 1;
        {
            DownloadTask task = new DownloadTask(downloadInfo, executor, listener, logger, monitor, directory);
            // Registered before run, so cancel and the duplicate check can see the task while it
            // runs.
            tasks.put(request.getId(), task);
            task.run();
            // cancel may already have removed the entry.
            if (tasks.containsKey(request.getId())) {
                tasks.remove(request.getId());
            }
        }
    }

    @Nullable
    private DownloadInfo prepareDownload(DownloadRequest request, DownloadListener listener) {
        DownloadInfo info = DownloadUtils.createDownloadInfo(request);

        log("prepare download, url:" + request.getUrl());
        // A request whose id is already in flight fails with -105. Without a listener it is
        // dropped without any callback.
        if (tasks.containsKey(request.getId())) {
            log("the request has already added");
            if (listener != null) {
                info.error = new DownloadException(-105, "Repeated download request, url:" + request.getUrl());
                listener.onFailure(info);
            }
            return null;
        }

        NetworkType networkType;//优先级：请求参数 > DownloadManager > 默认(任意网络下载)
        // The manager's own setting applies only when it is not GLOBAL_OFF. Otherwise any network
        // is allowed.
        if (request.networkType != null) {
            networkType = request.networkType;
        } else if (DownloadManager.this.networkType != NetworkType.GLOBAL_OFF) {
            networkType = DownloadManager.this.networkType;
        } else {
            networkType = NetworkType.ALL;
        }
        boolean isNeworkTypeOk = NetworkChecker.canDownload(context, networkType);
        log("networkType=" + networkType + ", isNeworkTypeOk=" + isNeworkTypeOk);
        if (!isNeworkTypeOk) {
            // When no listener was passed, both the report and the failure callback are skipped.
            if (listener != null) {
                info.error = new DownloadException(-101, "Network not match, networkType=" + networkType);
                // Reporting goes to the shared executor so it does not delay the failure callback.
                // Errors in it are swallowed.
                DownloadUtils.getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (monitor != null) {
                                Map<String, Object> tags = DownloadUtils.buildReportParams(info);
                                tags.put("success", 0);
                                monitor.report("RetrofitDownloader", info.record.downloadTime, tags);
                            }
                        } catch (Throwable t) {
                            //ignore
                        }
                    }
                });
                listener.onFailure(info);
            }
            return null;
        }
        return info;
    }

    @Override
    public boolean cancel(int downloadId) {
        // Lookup, cancel and removal happen under one lock, so two cancels of the same id cannot
        // both return true.
        synchronized (lock) {
            DownloadTask task = tasks.get(downloadId);
            if (task != null) {
                log("cancel request, id=" + downloadId);
                task.cancel();
                tasks.remove(downloadId);
                return true;
            }
        }
        // False for an unknown id, which includes a download that has already finished.
        return false;
    }

    private void log(String msg) {
        if (logger != null) {
            logger.log(msg);
        }
    }
}
