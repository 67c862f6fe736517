/*
 * Runs one download on a worker thread. It builds a streaming request from the DownloadRequest,
 * executes it through the CallManager under info.id, writes the body to the target or temporary
 * file, and reports the outcome to the listener and the monitor. All state lives in the shared
 * DownloadInfo: status becomes 2 while running, then 3 on success or 5 on failure, and cancel() on
 * another thread sets 4. The volatile cancelled flag is checked before start, after the response
 * and inside the copy loop, so a cancel stops the writing and suppresses the completion and
 * failure callbacks that follow.
 */
package com.sankuai.meituan.retrofit2.downloader;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.HeaderList;
import com.sankuai.meituan.retrofit2.RetrofitLog;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.downloader.exception.DownloadException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class DownloadTask implements Runnable {

    private final DownloadListener listener;

    private final DownloadInfo info;

    private final CallManager callManager;

    private final DownloadMonitor statsReporter;

    private final DownloadDirectory fileFactory;

    private final RetrofitLog.Logger logger;

    /**
     * Written by cancel() on another thread and read by run() and the copy loop; volatile makes
     * the write visible without locking.
     */
    private volatile boolean cancelled = false;

    /**
     * Stays -1 when no response arrived; it is sent to the monitor as response_code.
     */
    private int responseCode = -1;

    public DownloadTask(DownloadInfo info, CallManager callManager, DownloadListener listener,
                        RetrofitLog.Logger logger, DownloadMonitor reporter, DownloadDirectory factory) {
        this.info = info;
        this.callManager = callManager;
        this.listener = listener;
        this.logger = logger;
        this.statsReporter = reporter;
        this.fileFactory = factory;
    }

    @Override
    public void run() {
        // A task cancelled before it starts returns with no callbacks and no stats.
        if (cancelled) {
            return;
        }
        info.record.startTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onWaiting(info);
        }
        log("DownloadTask, start download: " + info);
        DownloadRequest request = info.request;
        HeaderList headers = HeaderList.fromMap(request.getHeaders());
        boolean enableBP = request.enableBreakPoint;
        File file = request.getFile();
        long savedBytes;
        // In breakpoint mode the data goes to a temp file named after info.file, and that file's
        // current length becomes the Range start: with 1000 bytes already saved, the header is
        // "bytes=1000-".
        if (enableBP) {
            file = fileFactory.getTempFile(info.file.getName());
            if (file == null) {
                log("DownloadTask, Create breakpoint file failed, code=-106");
                // 下载失败
                info.status = 5;
                info.error = new DownloadException(-106, "Create breakpoint file failed.");
                reportStats("RetrofitDownloader", false);
                if (listener != null) {
                    listener.onFailure(info);
                }
                return;
            }
            savedBytes = 0;
            if (file.exists()) {
                savedBytes = file.length();
            }
            log("DownloadTask, enableBreakPoint == true, with savedBytes=" + savedBytes);
            headers.getList().add(new Header("Range", "bytes=" + savedBytes + "-"));
        }

        Request.Builder builder = new Request.Builder()
                .headers(headers.getList())
                .url(request.getUrl())
                .streaming(true);

        Set<String> tags = request.getTags();
        for (Iterator<String> it = tags.iterator(); it.hasNext(); ) {
            String s = it.next();
            builder.addColorTag(s);
        }

        Request retrofitRequest = builder.build();
        // 下载中
        info.status = 2;

        try {
            // Blocks until the response arrives; the CallManager keeps the call under info.id so
            // that cancel() can reach it meanwhile.
            Response<ResponseBody> response = callManager.execute(info.id, retrofitRequest);

            if (response != null) {
                this.responseCode = response.code();
            }

            log("DownloadTask, responseCode=" + responseCode);

            // Error codes are set only when the task was not cancelled. A missing response or body
            // gives -102, even when the status is also unsuccessful; otherwise a non-2xx status
            // gives -103. Any body is closed so its stream does not stay open.
            if (cancelled || response == null || !response.isSuccessful()) {
                if (!cancelled && (response == null || response.body() == null)) {
                    info.status = 5;
                    info.error = new DownloadException(-102,
                            "Download response body is null.");
                } else if (!cancelled && !response.isSuccessful()) {
                    info.status = 5;
                    info.error = new DownloadException(-103,
                            "Download response is not successful.");
                }
                if (response != null && response.body() != null) {
                    DownloadUtils.closeQuietly(response.body().source());
                }
            } else {
                info.totalLength = response.body().contentLength();
                InputStream is = response.body().source();

                // Appends only in breakpoint mode when the server answers the Range request with
                // 206. Otherwise the file is overwritten from the start.
                long writedFileLength = writeToFile(file, new BufferedInputStream(is),
                        enableBP && responseCode == 206);
                log("DownloadTask writeFileWithClose, writedFileLength:" + writedFileLength +
                        ", downloadInfo.totalLength:" + info.totalLength);
                // If a cancel arrived during the copy, writeToFile stopped early. The partial file
                // stays in place, status stays 4 and no callback fires.
                if (!cancelled) {
                    // 下载完成
                    info.status = 3;
                    // 迁移到正式文件
                    if (enableBP && file.getPath().endsWith(".tmp")) {
                        // The move renames the file or falls back to copying; a failure throws
                        // into the catch below, which turns status 3 into 5.
                        DownloadUtils.moveFile(file, info.file, logger);
                    }
                    if (info.record != null) {
                        // downloadTime runs from the start of this run, while elapsedTime also
                        // includes the wait since enqueuing.
                        info.record.downloadTime = System.currentTimeMillis() - info.record.startTime;
                        info.record.elapsedTime = System.currentTimeMillis() - info.record.enqueuedTime;
                    }
                    log("DownloadTask, download completed: " + info);
                    reportStats("RetrofitDownloader", true);
                    if (listener != null) {
                        listener.onComplete(info);
                    }
                } else {
                    log("DownloadTask, download interrupted: " + info);
                }
            }
        } catch (Throwable t) {
            // Any throwable lands here, including one thrown by onComplete after status 3 was set,
            // so the same download can see onComplete and then onFailure.
            info.status = 5;

            if (t instanceof SocketTimeoutException) {
                info.error = new DownloadException(-108, "Download timeout", t);
            } else {
                String message = t.toString();
                int code = 0;

                // 从网络库异常信息中解析内部错误码
                if (message != null && message.startsWith("org.chromium.meituan.net.impl.")) {
                    try {
                        String[] array = message.split(",");
                        if (array != null && array.length > 0) {
                            for (String s : array) {
                                if (s.trim().startsWith("InternalErrorCode=")) {
                                    code = Integer.parseInt(s.substring(s.indexOf((int) '=') + 1));
                                    break;
                                }
                            }
                        }
                    } catch (Throwable ignore) {
                    }
                }

                if (code < 0) {
                    info.error = new DownloadException(-1000 + code, message, t);
                } else {
                    if (message == null) {
                        message = "Download exception";
                    }
                    info.error = new DownloadException(-109, message, t);
                }
            }
        } finally {
            // Runs on every path, cancellation included, so the CallManager drops the call for
            // this id. The early temp-file failure returns before the try block and so is not
            // reported twice.
            callManager.removeCall(info.id);
            if (info.status == 5) {
                log("DownloadTask, download error, " + info.toString());
                // 下载耗时
                if (info.record != null) {
                    info.record.downloadTime = System.currentTimeMillis() - info.record.startTime;
                    // 从入队到失败总耗时
                    info.record.elapsedTime = System.currentTimeMillis() - info.record.enqueuedTime;
                }
                // 上报下载统计
                reportStats("RetrofitDownloader", false);
                // A failure after a cancel is still reported to stats but not to the listener.
                if (!cancelled && listener != null) {
                    listener.onFailure(info);
                }
            }
        }
    }

    /**
     * 上报下载统计
     */
    private void reportStats(final String name, final boolean success) {
        // Reports asynchronously on the shared executor. The params are built inside the submitted
        // task, so they reflect info when that task runs. Any error, such as a null record, is
        // swallowed.
        if (statsReporter == null) {
            return;
        }
        DownloadUtils.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> params = DownloadUtils.buildReportParams(info);
                    params.put("success", success ? 1 : 0);
                    params.put("response_code", responseCode);
                    statsReporter.report(name, info.record.downloadTime, params);
                } catch (Throwable ignored) {
                }
            }
        });
    }

    /**
     * Copies in 4096-byte chunks, appending when useBreakPointContinue is true and truncating
     * otherwise. downloadedLength counts only the bytes of this run, not bytes saved earlier, and
     * onStart fires after every chunk as a progress signal. Both streams are closed even on an
     * exception; the return value falls short of the body length when a cancel stops the loop.
     */
    private long writeToFile(File downloadFile, InputStream downloadInputStream, boolean useBreakPointContinue)
            throws IOException {
        // If the directory cannot be created, the FileOutputStream constructor throws and run()
        // records a failure.
        DownloadUtils.ensureParentDirs(downloadFile);

        BufferedOutputStream outputStream = null;
        long writedFileLength = 0L;

        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(downloadFile, useBreakPointContinue));
            // len 只会返回读取的字节数，当读取到流末尾的时候，会返回-1
            byte[] buffer = new byte[4096];
            int len;
            while (!cancelled && (len = downloadInputStream.read(buffer)) != -1) {
                writedFileLength += len;
                outputStream.write(buffer, 0, len);
                info.downloadedLength = writedFileLength;
                if (!cancelled && listener != null) {
                    listener.onStart(info);
                }
            }
            outputStream.flush();
        } finally {
            DownloadUtils.closeQuietly(outputStream);
            DownloadUtils.closeQuietly(downloadInputStream);
        }
        return writedFileLength;
    }

    /**
     * Callable from any thread. It sets the flag, asks the CallManager to cancel the call under
     * this id, sets status 4 and notifies the listener through onProgress; run() then sees the
     * flag and skips its own callbacks.
     */
    void cancel() {
        synchronized (this) {
            cancelled = true;
        }
        log("DownloadTask, cancel download, requestId=" + info.id + ", url=" + info.url);
        if (callManager != null) {
            callManager.cancel(info.id);
        }
        // 已取消
        info.status = 4;

        if (listener != null) {
            // 取消回调
            listener.onProgress(info);
        }
    }

    private void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }
}
