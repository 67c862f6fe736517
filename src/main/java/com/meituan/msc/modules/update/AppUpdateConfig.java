package com.meituan.msc.modules.update;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.dio.file.DioFile;
import com.meituan.msc.common.utils.FileUtils;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The page settings of a mini-program as its package's app config gives them: "window" holds the
 * settings every page shares, "page" the settings of single pages keyed by page path without a
 * leading "/" (for example "pages/index/index"), and "pages" the route settings keyed by absolute
 * path (for example "/pages/index/index") or the list of page paths.
 * The config of an engine ({@link #AppUpdateConfig(UpdateManager2)}) reads the app config of the
 * engine's main package ("app-config.json") once it is downloaded, and again when it changes.
 */
public class AppUpdateConfig {

    public static final String APP_CONFIG_FILE = "app-config.json";

    public volatile JSONObject data;
    private final JSONObject globalConfig;
    private final JSONObject pageConfigs;
    @Nullable
    private final UpdateManager2 packages;
    private volatile JSONObject appConfig;
    private volatile String appConfigPath;

    public AppUpdateConfig(JSONObject appConfig) {
        this.data = appConfig != null ? appConfig.optJSONObject("pages") : null;
        this.globalConfig = appConfig != null ? appConfig.optJSONObject("window") : null;
        this.pageConfigs = appConfig != null ? appConfig.optJSONObject("page") : null;
        this.appConfig = appConfig;
        this.packages = null;
    }

    public AppUpdateConfig(UpdateManager2 packages) {
        this.data = null;
        this.globalConfig = null;
        this.pageConfigs = null;
        this.packages = packages;
    }

    public JSONObject getGlobalConfig() {
        return packages == null ? globalConfig : appConfig().optJSONObject("window");
    }

    public JSONObject getPageConfigs() {
        return packages == null ? pageConfigs : appConfig().optJSONObject("page");
    }

    /**
     * Reads the app config of the main package now; fails when the package has none or it is not
     * JSON.
     */
    public synchronized void initConfig() throws IOException, JSONException {
        if (packages == null) {
            return;
        }
        String packagePath = packages.getMainPackagePath();
        if (TextUtils.isEmpty(packagePath)) {
            throw new IOException("main package not loaded for " + packages.getAppId());
        }
        appConfig = new JSONObject(FileUtils.readText(new DioFile(packagePath, APP_CONFIG_FILE)));
        data = appConfig.optJSONObject("pages");
        appConfigPath = packagePath;
    }

    private JSONObject appConfig() {
        if (packages != null) {
            String packagePath = packages.getMainPackagePath();
            if (!TextUtils.isEmpty(packagePath) && !TextUtils.equals(packagePath, appConfigPath)) {
                try {
                    initConfig();
                } catch (IOException | JSONException e) {
                    appConfigPath = packagePath;
                    appConfig = null;
                }
            }
        }
        JSONObject config = appConfig;
        return config != null ? config : new JSONObject();
    }

    private static String pageKey(@Nullable String path) {
        if (path == null) {
            return null;
        }
        int query = path.indexOf('?');
        String pure = query < 0 ? path : path.substring(0, query);
        return pure.startsWith("/") ? pure.substring(1) : pure;
    }

    /**
     * Whether the mini-program has a page at this path (its query left aside): a page of the app
     * config, or a page under the root of one of its sub packages.
     */
    public boolean isPathAvailable(@Nullable String path) {
        String key = pageKey(path);
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        Object pages = appConfig().opt("pages");
        if (pages instanceof JSONArray) {
            JSONArray list = (JSONArray) pages;
            for (int i = 0; i < list.length(); i++) {
                if (key.equals(pageKey(list.optString(i)))) {
                    return true;
                }
            }
        } else if (pages instanceof JSONObject && ((JSONObject) pages).has("/" + key)) {
            return true;
        }
        return getSubPackage(key) != null;
    }

    /**
     * The page the mini-program opens with: the main path of its meta info, else the first page of
     * its app config.
     */
    @Nullable
    public String getMainPath() {
        AppInfo appInfo = packages != null ? packages.getAppInfo() : null;
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getMainPath())) {
            return appInfo.getMainPath();
        }
        JSONObject config = appConfig();
        if (!TextUtils.isEmpty(config.optString("entryPagePath"))) {
            return config.optString("entryPagePath");
        }
        JSONArray pages = config.optJSONArray("pages");
        return pages != null && pages.length() > 0 ? pages.optString(0) : null;
    }

    public String getRootPath() {
        return getMainPath();
    }

    @Nullable
    private PackageInfoWrapper getSubPackage(String key) {
        AppInfo appInfo = packages != null ? packages.getAppInfo() : null;
        if (appInfo == null) {
            return null;
        }
        for (PackageInfoWrapper sub : appInfo.getSubPackages()) {
            String root = pageKey(sub.getRoot());
            if (!TextUtils.isEmpty(root) && (key.equals(root) || key.startsWith(root.endsWith("/") ? root : root + "/"))) {
                return sub;
            }
        }
        return null;
    }

    /**
     * The path when its page lies in a sub package of the mini-program (loaded apart from the
     * main package); null otherwise.
     */
    @Nullable
    public String getAsyncPackagePath(@Nullable String path) {
        String key = pageKey(path);
        return !TextUtils.isEmpty(key) && getSubPackage(key) != null ? path : null;
    }

    /**
     * Whether the sub package of the page is on the device already.
     */
    public boolean isLocalPage(@Nullable String path) {
        String key = pageKey(path);
        PackageInfoWrapper sub = TextUtils.isEmpty(key) ? null : getSubPackage(key);
        return sub != null && sub.getDDResource() != null;
    }

    /**
     * The path when its page lies in a package the engine has loaded already; null otherwise.
     */
    @Nullable
    public String getCachedPackagePath(@Nullable String path) {
        if (packages == null || TextUtils.isEmpty(pageKey(path))) {
            return null;
        }
        PackageInfoWrapper loaded = packages.getPackageByPage(path);
        return loaded != null && loaded.getDDResource() != null && !loaded.isMainPackage() ? path : null;
    }

    public boolean isCachedLocalPage(@Nullable String path) {
        return getCachedPackagePath(path) != null && isPathAvailable(path);
    }

    /**
     * Whether the service is told of the launched page before its route (see ServicePreInitTask).
     */
    public boolean isServicePreInitEnabled() {
        return MSCHornRollbackConfig.isEnableServicePreInit();
    }

    /**
     * The app config's "tabBar" (its "list" of {pagePath, text} and its colours); null when the
     * mini-program has no tab bar.
     */
    @Nullable
    public JSONObject getTabBar() {
        return appConfig().optJSONObject("tabBar");
    }

    /**
     * Whether the page is one of the tab bar's.
     */
    public boolean isTabPage(@Nullable String path) {
        String key = pageKey(path);
        JSONObject tabBar = appConfig().optJSONObject("tabBar");
        JSONArray list = tabBar != null ? tabBar.optJSONArray("list") : null;
        if (list == null || TextUtils.isEmpty(key)) {
            return false;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null && key.equals(pageKey(item.optString("pagePath")))) {
                return true;
            }
        }
        return false;
    }

    /**
     * How the page is drawn: its own "renderer" setting, else the app's, else a web view.
     */
    public RendererType getRendererType(@Nullable String path) {
        String key = pageKey(path);
        JSONObject page = key != null && getPageConfigs() != null ? getPageConfigs().optJSONObject(key) : null;
        String name = page != null ? page.optString("renderer", null) : null;
        if (TextUtils.isEmpty(name)) {
            name = appConfig().optString("renderer", null);
        }
        RendererType type = TextUtils.isEmpty(name) ? null : RendererType.fromName(name);
        return type != null ? type : RendererType.WEBVIEW;
    }

    public RendererType getRendererTypeByPath(@Nullable String path) {
        return getRendererType(path);
    }
}
