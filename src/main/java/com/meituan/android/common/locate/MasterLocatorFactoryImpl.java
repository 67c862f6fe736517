package com.meituan.android.common.locate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.common.locate.locator.GpsLocator;

import com.sankuai.meituan.location.collector.CollectorManager;

import okhttp3.OkHttpClient;

public class MasterLocatorFactoryImpl {

    /**
     * The client and auth key are for the network locate service; the locator built here fixes
     * through the device GPS only, again when its triggers fire (the auto-locate timer, a cell
     * change). The location collector starts with it, on the main thread.
     */
    public MasterLocator createMasterLocator(Context context, OkHttpClient client, String authKey, int mode) {
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CollectorManager.start(appContext);
            }
        });
        return new MasterLocatorImpl(new GpsLocator(context.getApplicationContext()), appContext);
    }
}
