/*
 * Runs one dynamic-library update: it reads the stored file set and the list key from the config,
 * then repeats fetch, merge with the local list and file-store update until no files are pending
 * or three passes have run. After that it saves the stored set as keys, decides success from the
 * pending set or the declared dependencies, and calls the listener directly or through a
 * main-thread handler. The store key, and so the file store, is fixed when the runnable is built,
 * not when it runs.
 */
package com.meituan.android.loader.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.loader.DynDependencies;
import com.meituan.android.loader.DynLoadListener;
import com.meituan.android.loader.DynLoader;
import com.meituan.android.loader.impl.a.DynFileStore;
import com.meituan.android.loader.impl.a.DynStoreFactory;
import com.meituan.android.loader.impl.b.DynFileMerger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

// 第一步：从服务器获取动态库列表
// 第二步：把从服务器获取的动态库列表和本地的动态库列表做合并处理
// 第三步：获取本地文件列表（当前在Store）
// 第四步：把合并后的动态库列表和本地的文件列表进行比较，生成动态库需要更新的列表
// 第五步：将合并后的列表和本地之前的文件列表，还有动态库依赖关系（如果有）传给store
class DynLoaderRunnable implements Runnable {
    /**
     * Static, so every instance shares this value, and each run overwrites it with the configured
     * list key.
     */
    static String lastKey = "";
    /**
     * Caps the passes of the fetch/update loop in run, including a pass whose fetch returned null.
     */
    private static int maxRetries = 3;
    DynLoadListener listener;
    private boolean postToMain = false;
    private int storeKey;
    private Handler mainHandler;
    private int version = 0;
    private DynDependencies dependencies;
    DynFileStore fileStore;
    private DynConfig config;

    DynLoaderRunnable(DynConfig config, DynLoadListener listener, DynDependencies dependencies, boolean postToMain, int version) {
        this.config = config;
        this.listener = listener;
        // Bound to the main looper, so callbacks can be posted from whatever thread run executes
        // on.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.postToMain = postToMain;
        this.version = version;
        this.dependencies = dependencies;
        // Read once here, so a store-key change after construction does not reach this runnable.
        this.storeKey = LoaderConstants.getStoreKey();
        this.fileStore = DynStoreFactory.create(this.storeKey);
    }

    @Override
    public void run() {
        if (LoaderConstants.DEBUG) {
            Log.d(LoaderConstants.TAG, ">>>DynLoaderRunnable run");
        }
        Set dyns = this.fileStore.getStoredSet();
        // A missing stored set becomes an empty synchronized set, so fetch, update and persist
        // always get a non-null set.
        if (dyns == null) {
            dyns = Collections.synchronizedSet(new HashSet());
        }

        this.lastKey = this.config.getString(LoaderConstants.LIST_NAME);
        // An empty list key ends run before persist and before any listener callback, so the
        // listener hears nothing.
        if (TextUtils.isEmpty(lastKey)) {
            return;
        }

        // 拼接出获取动态库列表的 url
        String url = DynUrlBuilder.build(this.config);
        if (LoaderConstants.DEBUG) {
            Log.d(LoaderConstants.TAG, ">>>url=" + url);
        }

        Set<DynFile> resultList = new HashSet<>();
        Set<DynFile> intNetWorkList = new HashSet<>();
        Set<DynFile> netWorkList = new HashSet<>();
        Set<DynFile> localFileList = new HashSet<>();
        int cnt = 0;
        // 仍有未更新完成的文件时，等待后重试
        do {
            // 从服务器获取动态库列表
            netWorkList = this.fileStore.fetchNetworkList(url, dyns, this.lastKey);
            // 获取本地动态库列表
            localFileList = this.fileStore.getLocalList(LoaderConstants.LIST_NAME, this.lastKey);
            // 合并服务器列表和本地列表
            intNetWorkList = DynFileMerger.merge(netWorkList, localFileList);
            if (LoaderConstants.DEBUG) {
                if (intNetWorkList != null && intNetWorkList.size() > 0) {
                    for (DynFile s : intNetWorkList) {
                        Log.d(LoaderConstants.TAG, ">>>mergeNetWorkList: appHash=" + s.appHash + ", " + s.md5 + ", " + s.url);
                    }
                } else {
                    Log.d(LoaderConstants.TAG, ">>>mergeNetWorkList: []");
                }
            }
            // Every pass counts toward maxRetries, also one with a null list. If the first pass
            // gets a null list, resultList stays empty and the loop ends.
            cnt++;
            // When a later fetch returns null, update is skipped and resultList keeps the previous
            // pass's pending files. For example, two files pending after pass 1 and a null fetch
            // in pass 2 still lead to pass 3.
            if (netWorkList != null && intNetWorkList != null) {
                // 动态库更新的核心 比较服务器和本地动态库文件 这里传了dependencies
                resultList = this.fileStore.update(dyns, intNetWorkList, this.version, this.dependencies);
                // A non-empty result means files are still pending. The sleep also follows the
                // third pass, so the worst case waits 1 + 2 + 3 = 6 s.
                if (resultList != null && resultList.size() > 0) {
                    try {
                        // Linear back-off: n s after pass n when it still leaves files pending.
                        Thread.sleep((long) (cnt * 1000));
                    } catch (Throwable e) {
                    }
                }
            }
        } while (cnt < maxRetries && resultList != null && resultList.size() > 0);

        if (LoaderConstants.DEBUG && intNetWorkList != null) {
            for (DynFile lfile : intNetWorkList) {
                Log.d(LoaderConstants.TAG, ">>>loaded: md5=" + lfile.md5 + ", " + lfile.tempPath + ", " + lfile.localPath);
            }
        }

        // Runs whether or not files are still pending, so partial progress is saved.
        persist(dyns);
        if (this.listener != null) {
            // 检测所有的dep是否加载成功 如果dep没有加载成功则回调失败
            if (checkAvailable(this.dependencies, resultList, netWorkList)) {
                notifyCallback(this.postToMain, true, this.listener);
                DynStatusReporter.getInstance().report(null, 21);
                if (LoaderConstants.DEBUG) {
                    Log.d(LoaderConstants.TAG, ">>>DynLoaderRunnable dynLoaderDownloadCallBack回调成功");
                }
            } else {
                notifyCallback(this.postToMain, false, this.listener);
                DynStatusReporter.getInstance().report(null, 22);
                if (LoaderConstants.DEBUG) {
                    Log.d(LoaderConstants.TAG, ">>>DynLoaderRunnable dynLoaderDownloadCallBack回调失败");
                }
            }
        }
    }

    private void postOnMain(Runnable runnable) {
        // Recreates the handler if it has been cleared, so posting never uses a null handler.
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(Looper.getMainLooper());
        }
        this.mainHandler.post(runnable);
    }

    private void notifyCallback(boolean postToMain, final boolean success, final DynLoadListener listener) {
        // Either posts the call to the main thread or invokes the listener synchronously on the
        // calling thread. The caller has already checked that the listener is non-null.
        if (postToMain) {
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        listener.onDynDownloadSuccess();
                    } else {
                        listener.onDynDownloadFailure();
                    }
                }
            });
        } else if (success) {
            listener.onDynDownloadSuccess();
        } else {
            listener.onDynDownloadFailure();
        }
    }

    private boolean checkAvailable(DynDependencies dependencies, Set<DynFile> resultList, Set<DynFile> dyns) {
        // Without dependencies, success needs an empty or null pending set and a non-null last
        // fetch. With dependencies, both are ignored and only availability counts.
        if (dependencies == null) {
            return (resultList == null || resultList.size() == 0) && dyns != null;
        } else {
            if (dependencies.getLibraries() != null) {
                for (String file : dependencies.getLibraries()) {
                    // Libraries are checked with type 1 and resources with type 2. The first
                    // unavailable entry fails the check. Null lists are skipped, so empty
                    // dependencies pass.
                    if (!DynLoader.available(file, 1)) {
                        return false;
                    }
                }
            }

            if (dependencies.getResources() != null) {
                for (String file : dependencies.getResources()) {
                    if (!DynLoader.available(file, 2)) {
                        return false;
                    }
                }
            }

            return true;
        }
    }

    private void persist(Set<DynFile> dyns) {
        // Only the keys derived from each file are saved, not the file objects.
        Set<String> temp = DynFileSets.toKeys(dyns);
        DynFileSets.save(temp);
    }

}
