/*
 * Static entry point that forwards every call to a LoaderDelegate installed through setLoader, and
 * falls back to local behaviour when none is set. Without a delegate, no download is started, load
 * goes to l.b, open reads the app's bundled assets, available reports true and debug does nothing.
 * The delegate sits in one static field shared by the whole process, so setLoader has to run
 * before the first call that expects the delegate's behaviour.
 */
package com.meituan.android.loader;

import android.content.Context;
import android.support.annotation.Keep;

import com.meituan.android.soloader.l;

import java.io.InputStream;

/**
 * 动态库 Loader
 */
public class DynLoader {
    private static LoaderDelegate delegate;

    private DynLoader() {
    }

    /**
     * 动态更新并加载接口
     *
     * @return 是否开始执行了动态更新操作
     */
    @Keep
    @Deprecated
    public static boolean toggleDownload(DynDownloadListener listener, boolean isForceUpdate) {
        if (delegate != null) {
            delegate.toggleDownload(listener, isForceUpdate);
            // True only means the request was handed to the delegate; the outcome arrives later
            // through the listener.
            return true;
        }
        return false;
    }

    /**
     * 动态更新并加载接口
     *
     * @return 是否开始执行了动态更新操作
     */
    @Keep
    public static boolean toggleDownload(DynDownloadListener listener, DynConfig dynConfig, boolean isForceUpdate) {
        if (delegate != null) {
            delegate.toggleDownload(listener, dynConfig, isForceUpdate);
            return true;
        }
        return false;
    }

    /**
     * 动态更新并加载接口
     *
     * @return 是否开始执行了动态更新操作
     */
    @Keep
    @Deprecated
    public static boolean toggleDownload(DynDownloadListener listener) {
        if (delegate != null) {
            delegate.toggleDownload(listener);
            return true;
        }
        return false;
    }

    /**
     * 加载接口
     *
     * @param libname so库名
     * @return 是否加载成功
     */
    @Keep
    public static boolean load(String libname) {
        if (delegate != null) {
            return delegate.load(libname);
        } else {
            try {
                // Any Throwable, link errors included, becomes a false result instead of
                // propagating.
                l.b(libname);
            } catch (Throwable throwable) {
                return false;
            }
            return true;
        }
    }

    /**
     * 调试接口
     *
     * @param debug true，调试输出
     */
    @Keep
    public static void debug(boolean debug) {
        if (delegate != null) {
            delegate.debug(debug);
        }
    }

    @Keep
    public static InputStream open(Context context, String name) {
        if (delegate != null) {
            return delegate.open(context, name);
        } else {
            try {
                // Reads through the application context's assets; any failure, including a null
                // context or a missing file, yields null.
                return context.getApplicationContext().getAssets().open(name);
            } catch (Throwable throwable) {
                return null;
            }
        }
    }

    /**
     * 判断是否可用
     *
     * @param localpath 文件名
     * @param type      类型 1:lib 2:asset
     */
    @Keep
    public static boolean available(String localpath, int type) {
        if (delegate != null) {
            return delegate.available(localpath, type);
        }
        return true;
    }

    @Keep
    public static void setLoader(LoaderDelegate delegate) {
        // A null argument is ignored, so an installed delegate can be replaced but never cleared.
        if (delegate != null)
            DynLoader.delegate = delegate;
    }
}
