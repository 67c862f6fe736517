/*
 * Static store of debug settings for the runtime. Fixed tables map display names to appIds and
 * appIds to other appIds. Setters persist a flag in the default SharedPreferences and mirror it
 * into a DebugHelper field, and initDebugSettings copies those persisted values back into
 * DebugHelper once MSCEnvHelper is initialised. The file also clears the Picasso cache and keeps a
 * persisted set of enabled appIds through ContextPrefs, which MSCMMPRouterActivity reads and
 * edits.
 */
package com.meituan.msc.dev.devtools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;

import com.meituan.msc.common.utils.ContextPrefs;
import com.meituan.msc.common.utils.FormatLogger;
import com.meituan.msc.dev.tools.AppContextHolder;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.devtools.DebugHelper;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.android.jarvis.Jarvis;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public class DebugManager {
    /**
     * This is the same value that appIdMapping gives for the first entry of nameToAppIdMap.
     */
    public static String defaultAppId = "733b0346f981a76b";
    public static String defaultPagePath = "/pages/index/index";
    /**
     * Stays null until initDebugSettings loads "debug_widget_default_url", and it is loaded only
     * while still null, so a value assigned earlier wins.
     */
    public static String defaultWidgetUrl;

    /**
     * Display name to appId, filled once in the static block. The getter returns this map itself,
     * so callers share and can change it.
     */
    private static final Map<String, String> nameToAppIdMap = new HashMap<>();
    /**
     * Keyed by appIds from nameToAppIdMap. Many entries map an id to itself, and get returns null
     * for an id with no entry.
     */
    private static final Map<String, String> appIdMapping = new HashMap<>();

    /**
     * Set only after MSCEnvHelper reports it is initialised, so calls made before that return
     * early and a later call still loads the prefs.
     */
    private static boolean settingsInitialized = false;

    public static Map<String, String> getNameToAppIdMap() {
        return nameToAppIdMap;
    }

    public static Map<String, String> getAppIdMap() {
        return appIdMapping;
    }

    static {
        nameToAppIdMap.put("免费小说", "86464ace2bce4d6c");
        nameToAppIdMap.put("医药", "0493c7b31c6f45ce");
        nameToAppIdMap.put("美团米粒", "b772da0f16745c43");
        nameToAppIdMap.put("拼好饭", "a8720b841a3d4b1d");
        nameToAppIdMap.put("地址", "beeeade277b2ad8a");
        nameToAppIdMap.put("外卖营销", "cd8a486b96ba7ccf");
        nameToAppIdMap.put("地图", "bfce66571ed537f9");
        nameToAppIdMap.put("骑行", "bike_mmp");
        nameToAppIdMap.put("美团跑腿", "8f727b0489d5eef0");
        nameToAppIdMap.put("POI门店", "bf969a55fe179e1c");
        nameToAppIdMap.put("POI地图选点", "fdd41f486cd7603d");
        nameToAppIdMap.put("POI贡献列表", "d00654904ba513dc");
        nameToAppIdMap.put("美团放心退", "453febf016114416");
        nameToAppIdMap.put("美团访客", "a68b6efdbcc0c11d");
        nameToAppIdMap.put("闪购", "bafee49867764599");
        nameToAppIdMap.put("酒店店内", "4abf822bb5ec4196");
        nameToAppIdMap.put("智能配送", "7f694cf181207d58");
        nameToAppIdMap.put("美团优选", "gh_84b9766b95bc");
        nameToAppIdMap.put("美团电商", "mmp_87dffc23944d");
        appIdMapping.put("86464ace2bce4d6c", "733b0346f981a76b");
        appIdMapping.put("0493c7b31c6f45ce", "6151beff7d462e43");
        appIdMapping.put("b772da0f16745c43", "b772da0f16745c43");
        appIdMapping.put("a8720b841a3d4b1d", "3602eada7865ec35");
        appIdMapping.put("beeeade277b2ad8a", "beeeade277b2ad8a");
        appIdMapping.put("cd8a486b96ba7ccf", "cd8a486b96ba7ccf");
        appIdMapping.put("bfce66571ed537f9", "bfce66571ed537f9");
        appIdMapping.put("bike_mmp", "bike_mmp");
        appIdMapping.put("8f727b0489d5eef0", "8f727b0489d5eef0");
        appIdMapping.put("bf969a55fe179e1c", "bf969a55fe179e1c");
        appIdMapping.put("fdd41f486cd7603d", "fdd41f486cd7603d");
        appIdMapping.put("d00654904ba513dc", "d00654904ba513dc");
        appIdMapping.put("453febf016114416", "453febf016114416");
        appIdMapping.put("a68b6efdbcc0c11d", "a68b6efdbcc0c11d");
        appIdMapping.put("bafee49867764599", "991354cb25433852");
        appIdMapping.put("7f694cf181207d58", "7f694cf181207d58");
        appIdMapping.put("gh_84b9766b95bc", "gh_84b9766b95bc");
        appIdMapping.put("mmp_87dffc23944d", "33976e84dd654a2d");
    }


    /**
     * Writes to the same default preferences that getSharedPrefs returns. When nothing has been
     * written, isPreDownloadEnabled answers true.
     */
    public static void setPreDownloadEnabled(boolean enabled) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MSCEnvHelper.getContext());
        prefs.edit()
                .putBoolean("msc_debug_enable_pre_download", enabled)
                .apply();
    }

    /**
     * DebugHelper.forceDebug changes immediately. The stored value is restored by
     * initDebugSettings only while forceDebug is still null.
     */
    public static void setUseMtWebView(boolean useMtWebView) {
        DebugHelper.forceDebug = useMtWebView;
        getSharedPrefs().edit()
                .putBoolean("useMtWebView", useMtWebView)
                .apply();
    }

    /**
     * On the next initDebugSettings the stored value is ORed into profilingEnabled, so a stored
     * true turns it back on.
     */
    public static void setKeepCachedVersion(boolean enabled) {
        DebugHelper.profilingEnabled = enabled;
        getSharedPrefs().edit()
                .putBoolean("debug_keep_cached_version", enabled)
                .apply();
    }

    /**
     * Returning early when the state already matches avoids a redundant preference write.
     */
    public static void setMmpDebug(boolean enabled) {
        if (DebugHelper.isMultiProcess() == enabled) {
            return;
        }
        DebugHelper.setMultiProcess(enabled);
        getSharedPrefs().edit()
                .putBoolean("mmp_debug", enabled)
                .apply();
    }


    public static boolean isPreDownloadEnabled() {
        return getSharedPrefs().getBoolean("msc_debug_enable_pre_download", true);
    }

    public static SharedPreferences getSharedPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(MSCEnvHelper.getContext());
    }


    /**
     * Boolean flags are ORed with their stored values, so a flag already true in memory stays true
     * and a pref can only switch one on. Nullable fields and defaultWidgetUrl are filled only
     * while still null.
     */
    public static void initDebugSettings() {
        if (settingsInitialized) {
            return;
        }

        // settingsInitialized is not set on this path, so a later call after initialisation still
        // does the loading.
        if (!MSCEnvHelper.isInited()) {
            return;
        }
        settingsInitialized = true;
        SharedPreferences prefs = getSharedPrefs();

        // Unlike the flags below, multiProcess is overwritten with the stored value, which is
        // false when the key is absent.
        DebugHelper.setMultiProcess(prefs.getBoolean("mmp_debug", false));

        DebugHelper.debugMode = DebugHelper.debugMode || prefs.getBoolean("debug_webview", false);
        DebugHelper.netLoggingEnabled = DebugHelper.netLoggingEnabled || prefs.getBoolean("debug_v8_inspector", false);
        DebugHelper.perfMonitorEnabled = DebugHelper.perfMonitorEnabled || prefs.getBoolean("debug_webview_service", false);

        // The contains check means the 0 default is never used: sessionId changes only when a
        // value was actually stored.
        if (DebugHelper.sessionId == null && prefs.contains("debug_keep_alive_time")) {
            DebugHelper.sessionId = prefs.getLong("debug_keep_alive_time", 0);
        }
        DebugHelper.profilingEnabled = DebugHelper.profilingEnabled
                || prefs.getBoolean("debug_keep_cached_version", false);

        if (defaultWidgetUrl == null) {
            defaultWidgetUrl = prefs.getString("debug_widget_default_url", null);
        }

        if (DebugHelper.forceDebug == null && prefs.contains("useMtWebView")) {
            DebugHelper.forceDebug = prefs.getBoolean("useMtWebView", false);
        }

        // Only a process mode of -1 is replaced by the stored "debug_multiprocess" int (default
        // 0). A result of 1 or 2 shows a toast, and any other value shows nothing.
        if (DebugHelper.getProcessMode() == -1) {
            //multiprocess
            DebugHelper.setProcessMode(prefs.getInt("debug_multiprocess", 0));
            if (DebugHelper.getProcessMode() == 1) {
                FormatLogger.toast("强制打开多进程");
            } else if (DebugHelper.getProcessMode() == 2) {
                FormatLogger.toast("强制关闭多进程");
            }
        }
    }

    /**
     * Does nothing below API 24 because CompletableFuture needs it. Otherwise it calls d() on the
     * instance from l(context) on the calling thread, then runs Picasso.k on a Jarvis executor and
     * blocks until that task completes.
     */
    public static void clearPicassoCache(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        final Picasso picasso = Picasso.l(context);
        picasso.d();
        CompletableFuture<Object> future = new CompletableFuture<>();
        Jarvis.obtainExecutor().execute(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void run() {
                Picasso.k(context);
                future.complete(new Object());
            }
        });
        try {
            // Any failure of get, including interruption, is rethrown wrapped in a
            // RuntimeException.
            future.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Read, modify and write back the whole set. Adding an id already present leaves the stored
     * set unchanged.
     */
    public static void addEnabledMmpApp(String appId) {
        MSCLogger.info("DebugManager", "addEnableMMPToMSCApp:", appId);
        Set<String> enabledAppSet = getEnabledMmpApps();
        enabledAppSet.add(appId);
        ContextPrefs.getPrefs(AppContextHolder.getContext()).setStringSet("debug_enable_mmp_to_msc_set", enabledAppSet);
    }

    public static void removeEnabledMmpApp(String appId) {
        MSCLogger.info("DebugManager", "removeEnableMMPToMSCApp:", appId);
        Set<String> enabledAppSet = getEnabledMmpApps();
        enabledAppSet.remove(appId);
        ContextPrefs.getPrefs(AppContextHolder.getContext()).setStringSet("debug_enable_mmp_to_msc_set", enabledAppSet);
    }

    /**
     * A fresh HashSet is passed as the default, so an absent key never yields null.
     */
    public static Set<String> getEnabledMmpApps() {
        return ContextPrefs.getPrefs(AppContextHolder.getContext()).getStringSet("debug_enable_mmp_to_msc_set", new HashSet<>());
    }

    /**
     * MSCMMPRouterActivity raises this flag the first time it seeds the set from the module
     * registry.
     */
    public static boolean isEnabledMmpSetInitialized() {
        return ContextPrefs.getPrefs(AppContextHolder.getContext()).getBoolean("debug_enable_mmp_to_msc_set_init", false);
    }
}
