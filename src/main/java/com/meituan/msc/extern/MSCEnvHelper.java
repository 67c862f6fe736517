package com.meituan.msc.extern;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.meituan.msc.dev.aop.PerformanceAop;
import com.meituan.msc.modules.container.ContainerStates;
import com.meituan.msc.modules.container.ForegroundState;
import com.meituan.met.mercury.load.core.ResourceLoadManager;
import com.meituan.msc.modules.storage.StorageManageUtil;
import com.meituan.msc.modules.update.attachment.PackageAttachmentManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The container's environment: the application context and host information handed in by the
 * host at start, the host's optional services, and the preferences the container keeps.
 */
public final class MSCEnvHelper {

    private static final String DEFAULT_PREFERENCES = "msc_default_preferences";

    private static volatile Context sContext;
    private static volatile IEnvInfo sEnvInfo;
    private static volatile boolean sInited;
    private static volatile boolean sFullInited;
    private static volatile AppContextInitializer sHostInitializer;
    private static volatile MSCUserCenter sUserCenter;
    private static volatile CityController sCityController;
    private static volatile ILocationLoaderProvider sLocationLoaderProvider;
    private static volatile Map<String, Object> sRenderHornQuery;
    private static volatile Pair<String, String> sCustomUA;
    private static final Map<String, Object> sTags = new ConcurrentHashMap<>();

    private MSCEnvHelper() {
    }

    public static synchronized void init(Context context, IEnvInfo envInfo) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sEnvInfo = envInfo;
        if (sContext instanceof Application) {
            ForegroundState.instance.init((Application) sContext);
        }
        sInited = true;
        PerformanceAop.initPerformanceMonitor(envInfo);
        ResourceLoadManager.init(sContext);
        StorageManageUtil.updateStrategy();
        PackageAttachmentManager.getInstance().refresh();
    }

    public static boolean isInited() {
        return sInited;
    }

    public static Context getContext() {
        return sContext;
    }

    public static IEnvInfo getEnvInfo() {
        return sEnvInfo;
    }

    /**
     * The host initialisation run by {@link #startHostInit} when the container is reached before the
     * host has started it (for instance an activity restored by the system).
     */
    public static void setHostInitializer(AppContextInitializer initializer) {
        sHostInitializer = initializer;
    }

    public static void startHostInit(Context context) {
        AppContextInitializer initializer = sHostInitializer;
        if (!sInited && initializer != null) {
            initializer.attachContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static void onMSCContainerCreate(Activity activity) {
        startHostInit(activity);
        ForegroundState.instance.init(activity.getApplication());
        ContainerStates.PreloadState.onContainerCreated();
    }

    public static synchronized void ensureFullInited() {
        if (sFullInited) {
            return;
        }
        if (!sInited) {
            throw new IllegalStateException("MSC environment not initialized");
        }
        sFullInited = true;
    }

    public static SharedPreferences getSharedPreferences(String name) {
        return getSharedPreferences(sContext, name);
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getDefaultSharedPreferences() {
        return getSharedPreferences(sContext, DEFAULT_PREFERENCES);
    }

    public static void setMSCUserCenter(MSCUserCenter userCenter) {
        sUserCenter = userCenter;
    }

    public static MSCUserCenter getMSCUserCenter() {
        return sUserCenter;
    }

    public static void setCityController(CityController cityController) {
        sCityController = cityController;
    }

    public static CityController getCityController() {
        return sCityController;
    }

    public static void setILocationLoaderProvider(ILocationLoaderProvider provider) {
        sLocationLoaderProvider = provider;
    }

    public static ILocationLoaderProvider getILocationLoaderProvider() {
        return sLocationLoaderProvider;
    }

    public static void setMSCRenderHornQuery(Map<String, Object> query) {
        sRenderHornQuery = query;
    }

    public static Map<String, Object> getMSCRenderHornQuery() {
        return sRenderHornQuery;
    }

    public static void setCustomUA(String name, String version) {
        sCustomUA = new Pair<>(name, version);
    }

    public static Pair<String, String> getCustomUA() {
        return sCustomUA;
    }

    public static Object getTag(String key) {
        return sTags.get(key);
    }
}
