/*
 * Each enqueue hands the system one download and schedules a Poll on the main looper. Every 500 ms
 * that Poll queries the row by id, reports to the callback, and posts itself again. It stops after
 * success, failure, a stall timeout, a missing row or a null cursor. Each download's stall state
 * lives only in its own Poll. The singleton keeps the download manager of the first caller's
 * application context.
 */
package com.meituan.banma.appupgrade;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Downloads through the system download manager (the "browser" path of an upgrade). The state of
 * each enqueued download is polled on the main thread and reported to its callback: progress,
 * completion with the local uri, failure with the system status reason, or a timeout when it makes
 * no progress for a while.
 */
public class DownloadHelper {
    private static final long POLL_INTERVAL = 500L;
    /**
     * Sixty seconds without any change in the byte count removes the download and reports
     * onTimeout.
     */
    private static final long STALL_TIMEOUT = 60000L;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile DownloadHelper instance;

    private final DownloadManager downloadManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private DownloadHelper(Context context) {
        // Only the context of the first getInstance call is used; later contexts are ignored.
        downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static DownloadHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    instance = new DownloadHelper(context);
                }
            }
        }
        return instance;
    }

    public long enqueue(Request request) {
        DownloadManager.Request systemRequest = new DownloadManager.Request(request.uri);
        systemRequest.setNotificationVisibility(request.notificationVisible
                ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : DownloadManager.Request.VISIBILITY_HIDDEN);
        systemRequest.setAllowedOverRoaming(request.allowedOverRoaming);
        final long id = downloadManager.enqueue(systemRequest);
        // onStart runs at once on the caller's thread, and the first poll comes 500 ms later.
        request.callback.onStart(id);
        handler.postDelayed(new Poll(id, request.callback), POLL_INTERVAL);
        return id;
    }

    /** Stops the download; removeFile also deletes what was downloaded (the system removes both). */
    public void cancel(long id, boolean removeFile) {
        downloadManager.remove(id);
    }

    private class Poll implements Runnable {
        private final long id;
        private final Callback callback;
        /**
         * Starting at -1 makes the first poll count as a change, because the byte count is never
         * negative. That first poll resets lastChange.
         */
        private long lastBytes = -1;
        private long lastChange = System.currentTimeMillis();

        Poll(long id, Callback callback) {
            this.id = id;
            this.callback = callback;
        }

        @Override
        public void run() {
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
            // A null cursor ends polling without calling any callback.
            if (cursor == null) {
                return;
            }
            try {
                // When the row is gone, polling ends without a callback, so cancel produces no
                // onError.
                if (!cursor.moveToFirst()) {
                    // removed (cancelled)
                    return;
                }
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                long downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    callback.onComplete(id, cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
                    return;
                }
                if (status == DownloadManager.STATUS_FAILED) {
                    callback.onError(id, cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)));
                    return;
                }
                long now = System.currentTimeMillis();
                if (downloaded != lastBytes) {
                    lastBytes = downloaded;
                    lastChange = now;
                    // Progress is sent only while the total size is known and positive, but stall
                    // timing still runs.
                    if (total > 0) {
                        callback.onProgress(id, (int) downloaded, (int) total);
                    }
                } else if (now - lastChange > STALL_TIMEOUT) {
                    downloadManager.remove(id);
                    callback.onTimeout(id);
                    return;
                }
            } finally {
                // The cursor is closed on every return path before the next poll is posted.
                cursor.close();
            }
            // The same Poll is posted again, so lastBytes and lastChange carry over between polls.
            handler.postDelayed(this, POLL_INTERVAL);
        }
    }

    public interface Callback {
        void onStart(long id);

        void onProgress(long id, int downloaded, int total);

        void onComplete(long id, String uri);

        void onTimeout(long id);

        void onError(long id, int downloadStatus);
    }

    /**
     * By default the notification is hidden and the download is allowed over roaming.
     */
    public static class Request {
        final Uri uri;
        final Callback callback;
        boolean notificationVisible;
        boolean allowedOverRoaming = true;

        public Request(Uri uri, Callback callback) {
            this.uri = uri;
            this.callback = callback;
        }

        public Request setNotificationVisible(boolean visible) {
            notificationVisible = visible;
            return this;
        }

        public Request setAllowedOverRoaming(boolean allowed) {
            allowedOverRoaming = allowed;
            return this;
        }
    }
}
