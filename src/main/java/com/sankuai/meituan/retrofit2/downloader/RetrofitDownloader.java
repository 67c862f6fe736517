/*
 * Holds the process-wide Downloader, which init builds once from a DownloaderConfig. A
 * RetrofitCallManager is made from the client name, or from the call factory when the name is
 * null, and passed with the other settings into a DownloadManager. Later init calls return
 * silently, and getInstance throws until init has succeeded.
 */
package com.sankuai.meituan.retrofit2.downloader;

import android.content.Context;

public final class RetrofitDownloader {

    private static volatile boolean configurable = true;
    private static Downloader instance;

    public static synchronized void init(DownloaderConfig configuration) {
        if (!configurable) {
            return;
        }
        if (configuration == null) {
            throw new NullPointerException("configuration == null");
        }

        Context context = configuration.getContext();
        RetrofitCallManager callManager;
        if (configuration.getClientName() != null) {
            callManager = new RetrofitCallManager(configuration.getClientName(), configuration.getHttpClient());
        } else {
            callManager = new RetrofitCallManager(configuration.getCallFactory(), configuration.getHttpClient());
        }

        instance = new DownloadManager(context,
                callManager,
                configuration.getNetworkType(),
                configuration.getLogger(),
                configuration.getMonitor());
        // Cleared only after the manager is built, so an exception above leaves init open for
        // another try.
        configurable = false;
    }

    public static Downloader getInstance() {
        synchronized (RetrofitDownloader.class) {
            if (instance == null) {
                throw new NullPointerException("宿主需要调用config()执行装配任务！");
            }
        }
        return instance;
    }


    public static boolean isConfigurable() {
        return configurable;
    }
}
