package com.meituan.android.downloadmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Download manager: downloads a URL into a directory on the shared
 * {@link DownloadManager} executor and tells the listener on the main thread.
 */
public class FileDownloadManager {
    private static volatile FileDownloadManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    private FileDownloadManager() {
    }

    /**
     * The context argument is not read. Double-checked locking on a volatile field creates the
     * single instance once and publishes it to every thread.
     */
    public static FileDownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FileDownloadManager.class) {
                if (instance == null) {
                    instance = new FileDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts downloading url into dir under fileName (the last path segment of the URL when empty),
     * sending headers with the request. A second call for a URL already downloading is ignored.
     */
    public void download(String url, Map<String, String> headers, String dir, String fileName,
                         com.meituan.android.downloadmanager.a.DownloadListener listener) {
        // A URL counts as busy from put until the task removes itself, so a request after
        // completion or cancel starts a new download.
        if (TextUtils.isEmpty(url) || tasks.containsKey(url)) {
            return;
        }
        String name = fileName;
        if (TextUtils.isEmpty(name)) {
            String path = android.net.Uri.parse(url).getLastPathSegment();
            // When the URL has no usable last segment, the name falls back to the decimal text of
            // the URL's hashCode.
            name = TextUtils.isEmpty(path) ? String.valueOf(url.hashCode()) : path;
        }
        Task task = new Task(url, headers, new File(dir, name), listener);
        tasks.put(url, task);
        DownloadManager.getInstance().execute(task);
    }

    public void cancel(String url, com.meituan.android.downloadmanager.a.DownloadListener listener) {
        Task task = tasks.get(url);
        // Only the listener instance that started the download can cancel it; a different
        // listener, or a URL that is not running, is ignored.
        if (task != null && task.listener == listener) {
            tasks.remove(url, task);
            // Once the flag is set, a task already running stops at its next loop check and posts
            // nothing further.
            task.cancelled = true;
            DownloadManager.getInstance().cancel(task);
        }
    }

    private class Task implements Runnable {
        final String url;
        final Map<String, String> headers;
        final File target;
        final com.meituan.android.downloadmanager.a.DownloadListener listener;
        /**
         * Written by cancel on the caller's thread and read by the download thread, hence
         * volatile.
         */
        volatile boolean cancelled;

        Task(String url, Map<String, String> headers, File target, com.meituan.android.downloadmanager.a.DownloadListener listener) {
            this.url = url;
            this.headers = headers;
            this.target = target;
            this.listener = listener;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                // Any status outside 2xx, e.g. 404, becomes an IOException and is reported through
                // onFail.
                if (connection.getResponseCode() / 100 != 2) {
                    throw new java.io.IOException("HTTP " + connection.getResponseCode());
                }
                // getContentLength gives -1 when no length is sent or the length does not fit in
                // an int; that value reaches onStart and onProgress unchanged.
                final long total = connection.getContentLength();
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(total);
                    }
                });
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // Writing to a .tmp sibling keeps a partial body from ever appearing under the
                // target name.
                File part = new File(target.getPath() + ".tmp");
                long done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // The flag is checked before every read, so a cancel takes effect within one 8
                    // KB chunk; each chunk posts one onProgress.
                    while (!cancelled && (n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        final long downloaded = done;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(downloaded, total);
                            }
                        });
                    }
                }
                // A cancelled download deletes its partial file and reports nothing, because post
                // is also gated by the flag.
                if (cancelled) {
                    part.delete();
                    return;
                }
                // The old file is deleted first because File.renameTo may fail when the
                // destination already exists.
                if (target.exists()) {
                    target.delete();
                }
                if (!part.renameTo(target)) {
                    throw new java.io.IOException("cannot write " + target);
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(target.getAbsolutePath());
                    }
                });
            } catch (SocketTimeoutException e) {
                // Caught before the general Exception, so connect and read timeouts report
                // onTimeout instead of onFail.
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTimeout();
                    }
                });
            } catch (Exception e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail();
                    }
                });
            } finally {
                // The two-argument remove deletes the entry only if it still maps to this task, so
                // a newer download of the same URL started after a cancel keeps its entry.
                tasks.remove(url, this);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void post(Runnable runnable) {
            // Runnables posted before a cancel still run; only later ones are dropped.
            if (!cancelled) {
                main.post(runnable);
            }
        }
    }
}
