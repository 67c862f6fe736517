package com.meituan.android.loader.impl;

import android.content.Context;

import com.meituan.android.loader.DynLoader;

/**
 * Entry of the dynamic loader: binds it to the application and installs the loader that
 * DynLoader delegates to.
 */
public class DynLoaderInitializer {

    private static HostInfoProvider hostInfo;

    public static synchronized void init(Context context, HostInfoProvider info) {
        DynSyncController.context = context.getApplicationContext();
        hostInfo = info;
        DynSyncController.setInfoProvider(info);
        DynFileManager.getInstance();
        DynLoader.setLoader(new DynLoaderImpl());
    }
}
