/*
 * Runs one Request's download on a DownloadManager thread. It streams the response into a ".part"
 * file beside the destination, resumes from that file's length with a Range header, and renames it
 * into place when the download ends. Start, progress, completion, timeout and failure are reported
 * through the service's dispatch methods, and a notification follows each state. cancel may be
 * called from another thread; it makes run exit without reporting anything.
 */
package com.meituan.banma.downloadmanager;

import android.text.TextUtils;

import com.meituan.banma.downloadmanager.model.Request;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one request's url to its destination path for MultiDownloadService, resuming a partial
 * file with a Range request. The service's clients hear the start, the progress (at most every
 * percent), the end or the failure; the notification follows the state.
 */
public class DownloadTask implements Runnable {
    /**
     * All tasks share this client; a read stalled over 30 s throws SocketTimeoutException, which
     * run reports as a timeout rather than a failure.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final Request request;
    private final MultiDownloadService service;
    /**
     * These are volatile because cancel and DownloadManager touch them from threads other than the
     * one running run.
     */
    private volatile boolean cancelled;
    private volatile boolean queued;
    private volatile Call call;

    public DownloadTask(Request request, MultiDownloadService service) {
        this.request = request;
        this.service = service;
        // Registers the service so DownloadScheduler.resume can requeue requests through it later.
        DownloadScheduler.getInstance(service).attach(service);
    }

    public Request getRequest() {
        return request;
    }

    boolean isQueued() {
        return queued;
    }

    void setQueued(boolean queued) {
        this.queued = queued;
    }

    /**
     * The flag is set before the call is read: if run has not created the call yet, it sees the
     * flag at one of its checks and returns.
     */
    public void cancel() {
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    @Override
    public void run() {
        String key = request.getKey();
        try {
            if (cancelled) {
                return;
            }
            request.setState(Request.STATE_DOWNLOADING);
            service.showNotification(request, service.getString(DownloadResources.strings.download_progress, 0));
            File target = new File(request.getDestinationPath());
            // Bytes go to "<target>.part" and are renamed only on success, so the target path
            // never holds a partial file.
            File part = new File(target.getPath() + ".part");
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            long have = part.exists() ? part.length() : 0;
            okhttp3.Request.Builder b = new okhttp3.Request.Builder().url(request.getUrl());
            if (have > 0) {
                // With 1000 bytes already on disk the header is "bytes=1000-".
                b.header("Range", "bytes=" + have + "-");
            }
            call = CLIENT.newCall(b.build());
            try (Response response = call.execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code() + " for " + request.getUrl());
                }
                // A 200 instead of 206 means the server sent the whole body, so have is reset and
                // setLength(0) below truncates the part file.
                if (response.code() != 206) {
                    have = 0; // the server sent the whole file
                }
                ResponseBody body = response.body();
                // Example: have 1000 and a body of 9000 bytes give a total of 10000; an unknown
                // length gives -1.
                long total = body.contentLength() < 0 ? -1 : body.contentLength() + have;
                service.dispatchLoadStart(key, total);
                try (InputStream in = body.byteStream(); RandomAccessFile out = new RandomAccessFile(part, "rw")) {
                    out.setLength(have);
                    out.seek(have);
                    byte[] buf = new byte[8192];
                    long done = have;
                    int lastPercent = -1;
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        // When cancelled mid-stream, the .part file is kept, so a later run
                        // resumes from its length.
                        if (cancelled) {
                            return;
                        }
                        out.write(buf, 0, n);
                        done += n;
                        // 5000 of 10000 gives 50. With an unknown total the value is -1, which
                        // reports progress on every chunk but skips the notification.
                        int percent = total > 0 ? (int) (done * 100 / total) : -1;
                        if (percent != lastPercent || percent < 0) {
                            lastPercent = percent;
                            service.dispatchLoadProgress(key, done, total);
                            if (percent >= 0) {
                                service.showNotification(request,
                                        service.getString(DownloadResources.strings.download_progress, percent));
                            }
                        }
                    }
                }
            }
            if (cancelled) {
                return;
            }
            // An existing target is deleted first so the rename can take its place; if either step
            // fails, the failure path runs.
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                throw new IOException("cannot move the download to " + target);
            }
            request.setState(Request.STATE_SUCCESS);
            service.showNotification(request, null);
            service.dispatchLoadComplete(key, target.getAbsolutePath());
        } catch (SocketTimeoutException e) {
            // Once cancelled, any exception the aborted call raises is swallowed, with no state
            // change or callback.
            if (!cancelled) {
                request.setState(Request.STATE_FAILED);
                service.showNotification(request, null);
                service.dispatchLoadTimeOut(key, e);
            }
        } catch (Exception e) {
            if (!cancelled) {
                request.setState(Request.STATE_FAILED);
                service.showNotification(request, null);
                // An exception with an empty message is wrapped so the reported one carries a
                // non-empty message built from toString.
                service.dispatchLoadFailure(key, TextUtils.isEmpty(e.getMessage()) ? new IOException(e.toString()) : e);
            }
        } finally {
            // Runs on every exit, early returns included, so DownloadManager.contains turns false
            // when run ends.
            queued = false;
            call = null;
        }
    }
}
