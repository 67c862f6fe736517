package com.meituan.banma.starfire.msc.base;

import android.app.Application;
import android.content.Context;

import com.meituan.banma.starfire.AppInfo2;
import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.jshandler.h5.SaveUserInfoHandler;
import com.meituan.msc.extern.IEnvInfo;
import com.meituan.msc.extern.MSCEnvHelper;

/**
 * 小程序（MSC）容器初始化：把宿主信息交给 MSCEnvHelper。
 */
public class MscInitializer {

    private static final MscInitializer INSTANCE = new MscInitializer();

    private MscInitializer() {
    }

    public static MscInitializer getInstance() {
        return INSTANCE;
    }

    public void init(final Application app) {
        if (MSCEnvHelper.isInited()) {
            return;
        }
        MSCEnvHelper.init(app, new IEnvInfo() {
            @Override
            public Context getApplicationContext() {
                return app;
            }

            @Override
            public String getAppID() {
                return "153";
            }

            @Override
            public String getAppCode() {
                return "starfire";
            }

            @Override
            public String getAppName() {
                return "starfire";
            }

            @Override
            public String getAppVersionName() {
                return AppInfo2.appVersion;
            }

            @Override
            public int getAppVersionCode() {
                return AppInfo2.appVersionCode;
            }

            @Override
            public String getBuildNumber() {
                return String.valueOf(AppInfo2.appVersionCode);
            }

            @Override
            public String getUUID() {
                return AppInfo2.getDeviceIdentifier();
            }

            @Override
            public String getUserID() {
                return String.valueOf(SaveUserInfoHandler.getUserId());
            }

            @Override
            public boolean isProdEnv() {
                return ConfigRegistry.getInstance().isOnlineConfiguration();
            }
        });
    }
}
