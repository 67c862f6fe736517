/*
 * Runnable that performs one sync on the controller's executor: it validates the saved package
 * list, fetches the remote list for the current APK hash, downloads missing packages in up to
 * three attempts, saves the resulting local set on a separate thread and reports success or
 * failure to the listener. The static appHash is overwritten on each run. With a force update the
 * listener is called on the main thread, otherwise on the executor thread.
 */
package com.meituan.android.loader.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.loader.DynDownloadListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 动态下载任务管理
 * 1.本地文件加载，并移除失效的
 * 2.比较并下载新的文件
 * 3.保存到本地
 */
class DynSyncTask implements Runnable {
    DynDownloadListener listener;

    // 最多的重试次数
    private static int maxRetries = 3;
    static String appHash = "";
    private AppInfoProvider infoProvider;
    private Handler mainHandler;
    private boolean notifyOnMain = false;

    DynSyncTask(AppInfoProvider appInfo, DynDownloadListener listener, boolean isForceUpdate) {
        this.infoProvider = appInfo;
        this.listener = listener;
        this.mainHandler = new Handler(Looper.getMainLooper());
        // isForceUpdate decides only the callback thread: true posts callbacks through the main
        // looper.
        this.notifyOnMain = isForceUpdate;
    }

    private void postToMain(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }


    private void saveInBackground(final Set<DynFile> dynFileList) {
        // Serialised on the calling thread, so the written data reflects the set at this moment
        // even if it changes while the writer thread runs.
        final String data = DynFileUtils.serialize(dynFileList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                DynFileUtils.save(data);
            }
        }, "DynLoaderSync").start();
    }

    @Override
    public void run() {
        if (DynSyncController.debug) {
            Log.d(DynSyncController.logTag, ">>>DynLoaderRunnable run");
        }
        final DynFileManager fileManager = DynFileManager.getInstance();
        // 1.获取本地的文件列表
        Set<DynFile> loadedList = fileManager.loadLocalFiles();
        if (loadedList == null) {
            // No saved list yields an empty synchronized set, so the first run treats every remote
            // entry as missing.
            loadedList = Collections.synchronizedSet(new HashSet<DynFile>());
        }
        // 2.获取最新的补丁列表
        appHash = infoProvider.getApkHash(DynSyncController.context);
        if (TextUtils.isEmpty(appHash)) {
            // Without an APK hash the run stops here: nothing is fetched or saved and the listener
            // is never called.
            return;
        }
        String url = PatchDownloader.buildPatchListUrl(infoProvider);
        if (DynSyncController.debug) {
            Log.d(DynSyncController.logTag, ">>>url=" + url);
        }
        // 3.更新列表
        Set<DynFile> remoteList;
        Set<DynFile> failedList = new HashSet<>();
        // Despite the name, this counts attempts made. The loop stops after 3 attempts or once
        // nothing failed, sleeping n s after the download of attempt n. A null remote list counts as
        // an attempt but does not change failedList; with the initial empty set the loop exits.
        int remainRetries = 0;
        do {
            remoteList = fileManager.fetchRemoteList(url, appHash);
            if (DynSyncController.debug) {
                if (remoteList != null && remoteList.size() > 0) {
                    for (DynFile f : remoteList) {
                        Log.d(DynSyncController.logTag, ">>>remoteList: appHash=" + f.appHash + ", " + f.md5 + ", " + f.url);
                    }
                } else {
                    Log.d(DynSyncController.logTag, ">>>remoteList: []");
                }
            }
            remainRetries++;
            if (remoteList != null) {
                // downloadMissing also adds validated entries to loadedList, so a retry downloads
                // only what is still missing.
                failedList = fileManager.downloadMissing(loadedList, remoteList);
                try {
                    Thread.sleep(1000 * remainRetries);
                } catch (Throwable e) {
                }
            }
        } while ((remainRetries < maxRetries) && (failedList != null) && (failedList.size() > 0));

        if (DynSyncController.debug && remoteList != null) {
            for (DynFile f : remoteList) {
                Log.d(DynSyncController.logTag, ">>>loaded: md5=" + f.md5 + ", " + f.tempPath + ", " + f.localPath);
            }
        }
//5.保存数据
        saveInBackground(loadedList);
//6.回调结果
        if (listener != null) {
            // Both null and empty count as success, once a remote list was fetched; a run whose
            // remote fetch failed reports failure.
            if (remoteList != null && (failedList == null || failedList.size() == 0)) {
                // Callbacks are posted to the main looper on a force update; otherwise they run
                // directly on this executor thread, which holds back the next queued sync until
                // they return.
                if (notifyOnMain) {
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDynDownloadSuccess();
                        }
                    });
                } else {
                    listener.onDynDownloadSuccess();
                }
                // Reports 21 after a success callback and 22 after a failure callback; when the
                // callback is posted, the report is sent before it runs.
                DynReporter.getInstance().submit(null, 21);
            } else {
                if (notifyOnMain) {
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDynDownloadFailure();
                        }
                    });
                } else {
                    listener.onDynDownloadFailure();
                }
                DynReporter.getInstance().submit(null, 22);
            }
        }
    }
}
