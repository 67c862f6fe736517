/*
 * Builds the locate library's LocationLoaderFactory once and caches it; MtLocationProvider then
 * uses it to create loaders. The first call sets the library's channel, device id and user id. It
 * then builds an OkHttpClient, wraps it in a MasterLocator and keeps the resulting factory.
 */
package com.meituan.banma.starfire.location;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.LocationLoaderFactoryImpl;
import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.jshandler.h5.SaveUserInfoHandler;
import com.meituan.banma.starfire.library.log.Logger;

import okhttp3.OkHttpClient;

public class MtLocationFactory {


    private LocationLoaderFactory factory;
    private static final MtLocationFactory INSTANCE = new MtLocationFactory();

    public static MtLocationFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Not synchronized. Any Throwable during setup is logged and leaves factory null, so the
     * method returns null and the next call retries the whole setup.
     */
    LocationLoaderFactory createFactory() {
        if (factory == null) {
            try {
                LocationUtils.setChannel(LocationUtils.CHANNEL.MEITUAN);
                LocationUtils.setUuid(AppInfo.getDeviceIdentifier());
                // The user id is read only when the factory is first built, so a later change of
                // user is not passed on here.
                LocationUtils.setUserid(String.valueOf(SaveUserInfoHandler.getUserId()));
                // The client handed to the locator carries the FileInfo interceptor, built with
                // the device identifier.
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .addInterceptor(new FileInfo(AppInfo.getDeviceIdentifier())).build();
                MasterLocator masterLocator = new MasterLocatorFactoryImpl()
                        .createMasterLocator(MainApplication.instance, client, "YOUR_LOCATE_AUTH_KEY", 1);
                factory = new LocationLoaderFactoryImpl(masterLocator);
                Logger.info("banma_tag", "meituan locate inited");
            } catch (Throwable e) {
                Logger.info("banma_tag", e.getMessage());
            }
        }
        return factory;
    }
}
