/*
 * The operations DynLoader forwards once an implementation is installed; DynLoaderImpl runs
 * downloads through DynSyncController and serves libraries and assets from the directories
 * DynFileUtils holds.
 */
package com.meituan.android.loader;

import android.content.Context;

import java.io.InputStream;

/**
 * 加载实现接口，主要处理实际的操作
 */
public interface LoaderDelegate {
    void toggleDownload(DynDownloadListener listener, boolean isForce);

    void toggleDownload(DynDownloadListener listener);

    void toggleDownload(DynDownloadListener listener, DynConfig dynConfig, boolean isForce);

    boolean load(String libname);

    void debug(boolean debug);

    InputStream open(Context context, String name);

    boolean available(String localpath, int type);
}
