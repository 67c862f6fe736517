/*
 * Sets up the mini-program (MSC) container through MSCEnvHelper. Each call registers a host
 * initializer that reruns this setup with the application context. While MSC is not yet inited,
 * the call also hands over the app identity and version, login state from the cached SSO id, the
 * city from CityCache, and a location loader built on the rider app's own locating. The private
 * constructor makes the shared INSTANCE the only object of this class.
 */
package com.meituan.banma.starfire.msc.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.jshandler.h5.SaveUserInfoHandler;
import com.meituan.banma.starfire.location.CityCache;
import com.meituan.banma.starfire.sso.SsoSessionManager;
import com.meituan.msc.extern.AppContextInitializer;
import com.meituan.msc.extern.CityController;
import com.meituan.msc.extern.IEnvInfo;
import com.meituan.msc.extern.ILocationLoaderProvider;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.extern.MSCUserCenter;
import com.meituan.msc.modules.api.location.LocationLoader;
import com.meituan.msi.core.LocationOptions;

import java.util.HashMap;
import java.util.Map;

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
        // The host initializer is set on every call, before the isInited check, so MSC can start
        // this same setup later from any context it holds. That context's getApplicationContext is
        // cast to Application.
        MSCEnvHelper.setHostInitializer(new AppContextInitializer() {
            @Override
            public void attachContext(Context context) {
                init((Application) context.getApplicationContext());
            }
        });
        // Everything below runs only while MSCEnvHelper reports it is not inited.
        if (MSCEnvHelper.isInited()) {
            return;
        }
        // Each getter reads AppInfo, the user id or ConfigRegistry at call time rather than
        // storing a copy. The build number is the version code as text. isProdEnv is true only
        // under the online configuration.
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
                return AppInfo.appVersion;
            }

            @Override
            public int getAppVersionCode() {
                return AppInfo.appVersionCode;
            }

            @Override
            public String getBuildNumber() {
                return String.valueOf(AppInfo.appVersionCode);
            }

            @Override
            public String getUUID() {
                return AppInfo.getDeviceIdentifier();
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
        MSCEnvHelper.setMSCUserCenter(new MSCUserCenter() {
            @Override
            public boolean isLogin() {
                // Logged in means the cached SSO id is non-empty. getToken returns that same id,
                // which can be null or empty when no rider is logged in.
                return !TextUtils.isEmpty(SsoSessionManager.instance.getCachedSsoId());
            }

            @Override
            public String getToken() {
                return SsoSessionManager.instance.getCachedSsoId();
            }
        });
        MSCEnvHelper.setCityController(new CityController() {
            @Override
            public long getCityId() {
                // CityCache holds the id as text, and MSC wants a long. parseCityId turns anything
                // unusable into 0.
                return parseCityId(CityCache.getCityId());
            }
        });
        MSCEnvHelper.setILocationLoaderProvider(new ILocationLoaderProvider() {
            @Override
            public LocationLoader createLocationLoader(Activity activity, LocationOptions options) {
                // A new MscLocationLoader is made for each request. The activity and options are
                // not passed on.
                return new MscLocationLoader();
            }
        });
        MSCEnvHelper.setCustomUA("starfire", AppInfo.appVersion);
        // The horn query carries both the version name and the version code, under the keys
        // appVersion and appVersionCode.
        Map<String, Object> hornQuery = new HashMap<>();
        hornQuery.put("appVersion", AppInfo.appVersion);
        hornQuery.put("appVersionCode", AppInfo.appVersionCode);
        MSCEnvHelper.setMSCRenderHornQuery(hornQuery);
    }

    /**
     * Null, empty and non-numeric ids, as well as numbers outside the long range, all give 0. For
     * example, "12a" gives 0 and "110100" gives 110100.
     */
    private static long parseCityId(String cityId) {
        if (TextUtils.isEmpty(cityId)) {
            return 0;
        }
        try {
            return Long.parseLong(cityId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
