/*
 * Delegate implementation: download requests go to DynSyncController.sync, while load, open,
 * available and getAssetPath look in the library and asset directories held by DynFileUtils.
 * Before a library load it calls DynFileUtils.copyLibs on the library directories until one
 * attempt succeeds, and outcomes are reported to DynReporter with numeric codes.
 */
package com.meituan.android.loader.impl;

import android.content.Context;
import android.support.annotation.Keep;

import com.meituan.android.loader.DynConfig;
import com.meituan.android.loader.DynDownloadListener;
import com.meituan.android.loader.LoaderDelegate;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

class DynLoaderImpl implements LoaderDelegate {
    /**
     * Static, so once a copy succeeds no later instance repeats it; after a failure each load
     * tries again.
     */
    private static boolean librariesReady;

    private void prepareLibraries() {
        if (librariesReady) {
            return;
        }
        // 可能存在主从 ABI 库目录是相同的，我们只移动一次即可
        if (DynFileUtils.primaryLibDir.equals(DynFileUtils.secondaryLibDir)) {
            librariesReady = DynFileUtils.copyLibs(DynSyncController.context, DynFileUtils.primaryLibDir);
        } else {
            // With distinct directories, success of either copy marks the libraries as ready.
            librariesReady = DynFileUtils.copyLibs(DynSyncController.context, DynFileUtils.primaryLibDir);
            librariesReady |= DynFileUtils.copyLibs(DynSyncController.context, DynFileUtils.secondaryLibDir);
        }
        // Reported on every call that gets past the early return: 15 when ready, 16 otherwise.
        int action = librariesReady ? 15 : 16;
        DynReporter.getInstance().submit(null, action);
    }

    @Override
    public InputStream open(Context context, String name) {
        // Reads from the downloaded assets directory, not the APK's bundled assets; the caller
        // owns the returned stream and must close it.
        String filePath = DynFileUtils.assetsDir + File.separator + name;
        try {
            FileInputStream fileInputStream = new FileInputStream(filePath);
            DynReporter.getInstance().submit(null, 19);
            return fileInputStream;
        } catch (Exception e) {
            // On failure two reports are sent, code 20 and the DynLoaderImpl.open tag, and null is
            // returned.
            DynReporter.getInstance().submit(null, 20);
            DynReporter.getInstance().submit(null, "DynLoaderImpl.open");
            return null;
        }
    }

    @Override
    public void toggleDownload(DynDownloadListener listener) {
        DynSyncController.sync(listener, false);
    }

    @Override
    public void toggleDownload(DynDownloadListener listener, boolean isForceUpdate) {
        DynSyncController.sync(listener, isForceUpdate);
    }

    @Override
    public void toggleDownload(DynDownloadListener listener, DynConfig dynConfig, boolean isForceUpdate) {
        DynSyncController.sync(listener, isForceUpdate);
    }

    @Override
    public void debug(boolean debug) {
        DynSyncController.debug = debug;
    }

    @Override
    public boolean load(String libname) {
        // prepareLibraries runs first so copying is attempted before System.loadLibrary is called.
        prepareLibraries();
        try {
            System.loadLibrary(libname);
            DynReporter.getInstance().submit(null, 17);
            return true;
        } catch (Throwable e) {
            DynReporter.getInstance().submit(null, 18);
            DynReporter.getInstance().submit(null, "DynLoaderImpl.load");
            return false;
        }
    }

    @Override
    public boolean available(String localpath, int type) {
        // Null paths and any path containing ../ are rejected before a file path is built.
        if (localpath == null || localpath.contains("../")) {
            return false;
        }
        if (type == 2) {
            String filePath = DynFileUtils.assetsDir + File.separator + localpath;
            File file = new File(filePath);
            return file.exists();
        } else if (type == 1) {
            // Type 1 takes a bare library name: foo is checked as libfoo.so in the secondary
            // directory first, then in the primary one.
            String filePath = DynFileUtils.secondaryLibDir + File.separator + "lib" + localpath + ".so";
            File file = new File(filePath);
            if (file.exists()) {
                return true;
            }
            filePath = DynFileUtils.primaryLibDir + File.separator + "lib" + localpath + ".so";
            file = new File(filePath);
            return file.exists();
        }
        return false;
    }

    @Keep
    public String getAssetPath(String localpath) {
        // Same guard as available; an existing file's full path is returned with report 19,
        // otherwise null with report 20.
        if (localpath == null || localpath.contains("../")) {
            return null;
        }
        String filePath = DynFileUtils.assetsDir + File.separator + localpath;
        File file = new File(filePath);
        if (file.exists()) {
            DynReporter.getInstance().submit(null, 19);
            return filePath;
        }
        DynReporter.getInstance().submit(null, 20);
        return null;
    }
}
