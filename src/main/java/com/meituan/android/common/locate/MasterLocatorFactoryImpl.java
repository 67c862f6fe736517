package com.meituan.android.common.locate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.common.locate.locator.GpsLocator;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.reporter.NaviInfoManager;
import com.meituan.android.common.locate.util.CrashReporter;

import com.sankuai.meituan.location.collector.CollectorManager;

import okhttp3.OkHttpClient;

public class MasterLocatorFactoryImpl {

    /**
     * The client and auth key are for the network locate service; the locator built here fixes
     * through the device GPS only, again when its triggers fire (the auto-locate timer, a cell
     * change). The location collector starts with it, on the main thread, and then the SDK's
     * crash reporter, which uploads through the client. Tracks are recorded from this locator's
     * fixes.
     */
    public MasterLocator createMasterLocator(Context context, final OkHttpClient client, String authKey, int mode) {
        final Context appContext = context.getApplicationContext();
        // the SDK's config and its readers (loaders, triggers) have the context from the start
        ConfigCenter.getConfigSharePreference(appContext);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CollectorManager.start(appContext);
                CrashReporter.init(client);
            }
        });
        MasterLocator masterLocator = new MasterLocatorImpl(new GpsLocator(context.getApplicationContext()), appContext);
        TrackController.getInstance().setNaviInfoManager(new NaviInfoManager(appContext, client, masterLocator));
        return masterLocator;
    }
}
