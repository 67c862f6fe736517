/*
 * Sets up the networking stack once at startup and keeps the application context and request
 * config in static fields for the rest of the module. init validates the config, then initializes
 * time sync, network, frequency control and frozen-process detection, and when signing is required
 * it makes sure the service loader is initialized. Steps limited to the main process start Pike
 * with a token supplier, fetch backup channel config and listen for clock changes. Other classes
 * read getConfig and getAppContext afterwards, and the dispatch methods forward results to the
 * configured interceptor, so init must run before any of them.
 */
package com.meituan.banma.base.net;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dianping.monitor.a.c_2;
import com.meituan.android.httpdns.h;
import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.ProcessUtil;
import com.meituan.banma.base.net.backup.BackupChannelModel;
import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.base.net.engine.BaseBanmaResponse;
import com.meituan.banma.base.net.engine.NetRequestConfig;
import com.meituan.banma.base.net.engine.frozen.ProcessNetFrozenDetector;
import com.meituan.banma.base.net.frequencyControl.FrequencyControlModel;
import com.meituan.banma.base.net.nvnetwork.NVNetworkManager;
import com.meituan.banma.base.net.time.TimeChangeReceiver;
import com.meituan.banma.base.net.time.TimeSyncManager;
import com.meituan.banma.base.net.util.NetManager;
import com.sankuai.meituan.g.y;

public class BanmaNetManager {
    private static Context appContext;
    private static NetRequestConfig config;

    public static void init(@NonNull Application application, @NonNull NetRequestConfig baseHttpConfig) {
        appContext = application.getApplicationContext();
        config = baseHttpConfig;
        // A null config or an empty base URL aborts init with a RuntimeException before any
        // subsystem is touched.
        if (config == null) {
            throw new RuntimeException("baseHttpConfig can not be null!");
        } else if (TextUtils.isEmpty(config.getBaseUrl())) {
            throw new RuntimeException("server url can not be null!");
        } else {
            c_2.a(config.getPlatformType());
            TimeSyncManager.setListener(config.getTimeProvider());
            TimeSyncManager.initialize(appContext);
            NVNetworkManager.getInstance().init(application);
            FrequencyControlModel.getInstance().init(application);
            NetManager.getInstance().init(application);
            ProcessNetFrozenDetector.init(application);
            // The service loader is checked only when signing is configured. It is initialized
            // here if it is not ready yet, and errors from that init are logged rather than
            // thrown.
            if (config.isSignRequired()) {
                if (!com.sankuai.meituan.serviceloader.ServiceLoader.isInitialized()) {
                    Logger.info("BanmaNetManager", "ServiceLoader\u672a\u521d\u59cb\u5316\u5b8c\u6210\uff0c\u91cd\u65b0\u521d\u59cb\u5316");
                    com.sankuai.meituan.serviceloader.ServiceLoader.init(application, new com.sankuai.meituan.serviceloader.ServiceLoader.ErrorListener() {
                        @Override
                        public void onError(Throwable e) {
                            Logger.logThrowable("BanmaNetManager", e);
                        }
                    });
                }
                h.a(config.getPlatformType());
                h.a(application, config.getSecretKey());
            }
            // Pike starts only in the main process. Its token provider reads the current config's
            // user token on every call instead of capturing it now.
            if (ProcessUtil.isMainProcess(application)) {
                com.dianping.sdk.pike.PikeGlobal.init(application, getConfig().getPlatformType(), new com.dianping.sdk.pike.PikeGlobal.TokenProvider() {
                    @Override
                    public String getToken() {
                        return BanmaNetManager.getConfig().getUserToken();
                    }
                });
            }
            // Both conditions must hold, so secondary processes never issue these backup channel
            // requests.
            if (config.isValidResponse() && ProcessUtil.isMainProcess(application)) {
                BackupChannelModel.getInstance().requestBackupChannelConfig();
                BackupChannelModel.getInstance().refreshNormalChannelConfig();
            }
            if (ProcessUtil.isMainProcess(application)) {
                registerTimeReceiver(application);
            }
            y.a(AppContext.get());
        }
    }

    private static void registerTimeReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.TIME_SET");
        filter.addAction("android.intent.action.TIMEZONE_CHANGED");
        // The receiver instance is not kept anywhere, so it stays registered for both clock and
        // time zone changes for as long as the process lives.
        context.registerReceiver(new TimeChangeReceiver(), filter);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static NetRequestConfig getConfig() {
        return config;
    }

    public static void dispatchResponse(BaseBanmaResponse response) {
        // These dispatch methods read config directly, so init must have run first. With no
        // interceptor configured, results are simply not forwarded.
        if (config.getInterceptor() != null) {
            config.getInterceptor().onSuccess(response);
        }
    }

    public static void dispatchError(BanmaNetError banmaError) {
        if (config.getInterceptor() != null) {
            config.getInterceptor().onFailure(banmaError);
        }
    }
}
