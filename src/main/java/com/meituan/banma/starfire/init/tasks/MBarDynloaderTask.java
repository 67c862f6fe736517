/*
 * Main-process only: first makes an mbar utility call that is given 153, then initializes
 * DynLoaderInitializer with a host info provider.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;
import android.content.Context;

import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.init.InitTask;

public class MBarDynloaderTask extends InitTask {
    @Override
    public void run(Application application) {
        com.meituan.android.edfu.mbar.util.m.a().a(
                new com.meituan.android.edfu.mbar.util.i.a_2()
                        .a(153).a());
        com.meituan.android.loader.impl.DynLoaderInitializer.init(application, new com.meituan.android.loader.impl.HostInfoProvider() {
            // The callbacks ignore their Context; provideUuid returns the device identifier at call time.
            @Override
            public String provideUuid(Context context) {
                return AppInfo.getDeviceIdentifier();
            }

            // Always reports user id 0, whoever is logged in.
            @Override
            public long provideUserId(Context context) {
                return 0;
            }

            // Always reports a null channel.
            @Override
            public String provideChannel(Context context) {
                return null;
            }
        });
    }

    @Override
    protected String getName() {
        return "MBarDynloaderInit";
    }
}
