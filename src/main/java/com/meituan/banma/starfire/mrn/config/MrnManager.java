package com.meituan.banma.starfire.mrn.config;

import android.content.Context;

import com.meituan.android.mrn.engine.MRNEngine;
import com.meituan.android.mrn.update.UpdateManager;
import com.meituan.banma.starfire.mrn.provider.ReactPackageProvider;

/**
 * Starts the React-Native container once per process, hands it the app's React packages and
 * brings the installed bundles up to date from the update server.
 */
public class MrnManager {
    private static volatile MrnManager instance;

    private volatile boolean initialized;

    public static MrnManager getInstance() {
        if (instance == null) {
            synchronized (MrnManager.class) {
                if (instance == null) {
                    instance = new MrnManager();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        MRNEngine.init(context);
        MRNEngine.registerPackageProvider(new ReactPackageProvider());
        initialized = true;
        UpdateManager.getInstance().checkUpdate();
    }

    public boolean isInitialized() {
        return initialized;
    }
}
