/*
 * Starts crash capture. It fills the shared context holder if it is empty, points the tombstone
 * store at the app's files dir and resets the process start time. Then it installs the Java
 * handler and the FD watchdog as the options ask.
 */
package com.meituan.snare;

import android.content.Context;

import com.meituan.android.common.metricx.helpers.ContextProvider;

/**
 * Opens the tombstone store and installs what the options switch on: the Java crash handler and
 * the open-file watchdog.
 */
public class SnareClientImpl implements SnareClient {

    @Override
    public void init(Context context, l options, String apkHash) {
        if (context == null || options == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (ContextProvider.getInstance().getContext() == null) {
            ContextProvider.getInstance().updateContext(app);
        }
        // The store directory is set before the handlers start, so crash paths need not fall back
        // to opening it later.
        k.a().a(app);
        CrashTimeInfo.getInstance().init();
        MonitorConfig config = new MonitorConfig(options, apkHash);
        if (config.javaCrash) {
            JavaCrashHandler.getInstance().init(app, config);
        }
        if (config.dumpFd) {
            FdWatchDog.getInstance().start(app, config);
        }
    }
}
