/*
 * Initializes the network kernel with an INetFactoryImpl and a callback object that answers
 * identity and version queries. Registered eighth, after AppInfoTask has called
 * AppInfo.loadPackageInfo.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.init.InitTask;
import com.meituan.banma.starfire.jshandler.h5.SaveUserInfoHandler;
import com.sankuai.meituan.kernel.net.impl.INetFactoryImpl;

public class RetrofitMtTask extends InitTask {
    @Override
    public void run(Application app) {
        // Each callback reads its value when it is called, so later changes to the user id or
        // AppInfo fields are seen.
        com.meituan.android.i.i.a(
                app, new INetFactoryImpl(),
                new com.sankuai.meituan.kernel.net.a_2() {
                    // a returns the stored user id, and d returns the device identifier.
                    @Override
                    public long a() {
                        return SaveUserInfoHandler.getUserId();
                    }

                    @Override
                    public String d() {
                        return AppInfo.getDeviceIdentifier();
                    }

                    // f and g return AppInfo's static appVersion and appVersionCode fields as they
                    // are at call time.
                    @Override
                    public String f() {
                        return AppInfo.appVersion;
                    }

                    @Override
                    public int g() {
                        return AppInfo.appVersionCode;
                    }

                    // b always returns 0, and e always returns 153, the same value given to Logan
                    // and NVGlobal.
                    @Override
                    public long b() {
                        return 0;
                    }

                    @Override
                    public int e() {
                        return 153;
                    }
                });
    }

    @Override
    protected String getName() {
        return "RetrofitMtInitTask";
    }
}
