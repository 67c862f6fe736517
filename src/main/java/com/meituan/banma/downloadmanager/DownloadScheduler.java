package com.meituan.banma.downloadmanager;

import android.content.Context;

import com.meituan.banma.downloadmanager.model.Request;

import java.lang.ref.WeakReference;

/**
 * Resumes downloads that waited for Wi-Fi or failed, through the live MultiDownloadService
 * (which its first download task announces).
 */
public class DownloadScheduler {
    private static volatile DownloadScheduler instance;
    private volatile WeakReference<MultiDownloadService> service = new WeakReference<>(null);

    public static DownloadScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadScheduler.class) {
                if (instance == null) {
                    instance = new DownloadScheduler();
                }
            }
        }
        return instance;
    }

    void attach(MultiDownloadService s) {
        service = new WeakReference<>(s);
    }

    /** Queues the request again, as a client's download call would. */
    public void resume(Request request) {
        MultiDownloadService s = service.get();
        if (s == null || request == null) {
            return;
        }
        request.setState(Request.STATE_WAITING);
        try {
            s.binder.download(request);
        } catch (android.os.RemoteException ignored) {
            // a local call does not cross a process
        }
    }
}
