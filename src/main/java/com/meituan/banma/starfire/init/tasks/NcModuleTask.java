/*
 * Sets up the native core. The app context, logger and CSI dispatcher come first, then the network
 * layer, with a listener that supplies the base URL and headers on demand. The native modules are
 * initialized last.
 */
package com.meituan.banma.starfire.init.tasks;

import android.app.Application;

import com.meituan.banma.csi.base.CsiDispatcher;
import com.meituan.banma.nativecore.NativeAppContext;
import com.meituan.banma.nativecore.NativeContextImpl;
import com.meituan.banma.nativecore.NativeLogger;
import com.meituan.banma.nativecore.NativeModules;
import com.meituan.banma.nativecore.NativeTokenProvider;
import com.meituan.banma.nativecore.NcNet;
import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.init.InitTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Native core module initialization
 */
public class NcModuleTask extends InitTask {
    @Override
    public void run(Application app) {
        NativeAppContext.init(app, new NativeContextImpl());
        NativeLogger.init(app);
        CsiDispatcher.init(app);

        // getHeaders reads the app version and uuid from NativeAppContext, which was initialized
        // above.
        NcNet.init(app, new NcNet.Listener() {
            @Override
            public String getBaseUrl() {
                String baseUrl = ConfigRegistry.getInstance().getOnlineConfiguration().url;
                NativeLogger.log(getName(), "NCNet, baseUrl: " + baseUrl);
                return baseUrl + "/";
            }

            @Override
            public Map<String, String> getHeaders(String type) {
                // A fresh map is built on each call; the type argument is ignored and the token is
                // fetched every time.
                Map<String, String> map = new HashMap<>();
                map.put("appVersion", NativeAppContext.getAppVersion());
                map.put("uuid", NativeAppContext.getUuid());
                map.put("token", NativeTokenProvider.getToken());
                return map;
            }
        });

        NativeModules.init(app);
    }

    @Override
    protected String getName() {
        return "BanmaNCModuleInitTask";
    }
}
