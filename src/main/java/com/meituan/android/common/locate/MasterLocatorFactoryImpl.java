package com.meituan.android.common.locate;

import android.content.Context;

import com.meituan.android.common.locate.locator.GpsLocator;

import okhttp3.OkHttpClient;

public class MasterLocatorFactoryImpl {

    /**
     * The client and auth key are for the network locate service; the locator built here fixes
     * through the device GPS only.
     */
    public MasterLocator createMasterLocator(Context context, OkHttpClient client, String authKey, int mode) {
        return new MasterLocatorImpl(new GpsLocator(context.getApplicationContext()));
    }
}
