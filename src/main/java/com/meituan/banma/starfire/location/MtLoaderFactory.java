/*
 * Holds one process-wide LocationLoaderFactory for the Meituan locate SDK, built lazily on the
 * first createLoaderFactory call. The build uses the SDK's static settings, an OkHttpClient and a
 * MasterLocator.
 */
package com.meituan.banma.starfire.location;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.LocationLoaderFactoryImpl;
import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.banma.starfire.AppCommonParams;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.jshandler.h5.SaveUserInfoHandler;
import com.meituan.banma.starfire.library.log.Logger;

import okhttp3.OkHttpClient;

public class MtLoaderFactory {

    private static final MtLoaderFactory instance = new MtLoaderFactory();

    /**
     * Stays null until a build succeeds; a build that throws leaves it null, so the next call
     * tries again.
     */
    private LocationLoaderFactory factory;

    public static MtLoaderFactory getInstance() {
        return instance;
    }

    LocationLoaderFactory createLoaderFactory() {
        if (factory == null) {
            try {
                // Channel, uuid and user id are set on LocationUtils before the locator is
                // created.
                LocationUtils.setChannel(LocationUtils.CHANNEL.MEITUAN);
                LocationUtils.setUuid(AppCommonParams.getUuid());
                LocationUtils.setUserid(String.valueOf(SaveUserInfoHandler.getUserId()));

                // Every request from this client passes through a FileInfo interceptor built with
                // the uuid.
                OkHttpClient httpClient = new OkHttpClient().newBuilder()
                        .addInterceptor(new FileInfo(AppCommonParams.getUuid())).build();

                MasterLocatorFactoryImpl masterLocatorFactory =
                        new MasterLocatorFactoryImpl();
                String appKey = "YOUR_LOCATION_APP_KEY";
                MasterLocator masterLocator = masterLocatorFactory.createMasterLocator(
                        MainApplication.instance, httpClient, appKey,
                        1);
                factory = new LocationLoaderFactoryImpl(masterLocator);
                Logger.info("banma_tag", "meituan locate inited");
            } catch (Throwable e) {
                // Any Throwable is logged by its message only and swallowed, so the caller gets
                // null.
                Logger.log("banma_tag", e.getMessage());
            }

            return factory;
        }

        return factory;
    }
}
