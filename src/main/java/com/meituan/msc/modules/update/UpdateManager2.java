package com.meituan.msc.modules.update;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What an engine knows about the packages of its mini-program: the base library it runs on, the
 * version of the mini-program (its meta info) once fetched, and whether the mini-program's code
 * has been loaded.
 */
public class UpdateManager2 {

    /**
     * The bundle the base library is published under.
     */
    public static final String BASE_PACKAGE_NAME = "mscsdk_base";
    /**
     * Published on the engine when the meta info of its mini-program is set.
     */
    public static final String EVENT_APP_PROP_UPDATED = "AppPropUpdated";

    private final MSCEngine runtime;
    private final String appId;
    private volatile AppInfo appInfo;
    private volatile PackageInfoWrapper basePackage;
    private volatile String mscVersion;
    private volatile String sdkVersion;
    private volatile boolean appLoaded;
    /**
     * The packages downloaded for the engine ahead of their pages, by package name.
     */
    private final Map<String, PackageInfoWrapper> loadedPackages = new ConcurrentHashMap<>();

    public UpdateManager2(MSCEngine runtime, String appId) {
        this.runtime = runtime;
        this.appId = appId;
    }

    public MSCEngine getRuntime() {
        return runtime;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * The meta info of the mini-program version this engine runs; null until fetched.
     */
    @Nullable
    public AppInfo getAppInfo() {
        return appInfo;
    }

    @Nullable
    public AppInfo getMetaInfo() {
        return appInfo;
    }

    /**
     * The holder of the service's meta info (the bean behind {@link #getAppInfo()}).
     */
    @Nullable
    public Object getMetaInfoHolder() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
        if (runtime != null) {
            runtime.appVersion = appInfo != null ? appInfo.getVersion() : null;
            runtime.fireEvent(EVENT_APP_PROP_UPDATED, appInfo);
        }
    }

    /**
     * The publish id of the mini-program build; null before its meta info is known.
     */
    @Nullable
    public String getPublishId() {
        return appInfo != null ? appInfo.getPublishId() : null;
    }

    @Nullable
    public String getMscAppVersion() {
        return appInfo != null ? appInfo.getVersion() : null;
    }

    @Nullable
    public String getBuildId() {
        return appInfo != null ? appInfo.getBuildId() : null;
    }

    /**
     * The version of the base library loaded; null before one is.
     */
    public String getBasePkgVersion() {
        return sdkVersion;
    }

    /**
     * The base library version the mini-program asks for.
     */
    public String getDefaultBasePkgVersion() {
        return mscVersion;
    }

    public String getBasePkgName() {
        return BASE_PACKAGE_NAME;
    }

    public String getBaseVersion() {
        return sdkVersion;
    }

    public String getVersion() {
        return sdkVersion;
    }

    public String getVersionName() {
        return sdkVersion;
    }

    /**
     * Whether the page is one of the tab bar's, as the mini-program's app config lists them.
     */
    public boolean isTabPage(String path) {
        return runtime.getAppConfig().isTabPage(path);
    }

    public boolean isMetaInfoReady() {
        return appInfo != null;
    }

    @Nullable
    public String getAppVersion() {
        return appInfo != null ? appInfo.getVersion() : null;
    }

    @Nullable
    public String getEnv() {
        return appInfo != null ? appInfo.getMainPackage().getEnv() : null;
    }

    /**
     * The mini-program's version asks for this base library version; when the launch names none,
     * the base library it loaded.
     */
    public String getMscVersion() {
        return !TextUtils.isEmpty(mscVersion) ? mscVersion : sdkVersion;
    }

    public void setMscVersion(String mscVersion) {
        this.mscVersion = mscVersion;
    }

    /**
     * The version of the base library loaded.
     */
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Nullable
    public PackageInfoWrapper getBasePackage() {
        return basePackage;
    }

    /**
     * The base library of the engine, made for the version the mini-program asks for when none is
     * kept yet; its files come with the base package load.
     */
    public synchronized PackageInfoWrapper getBasePackageWrapper() {
        if (basePackage == null) {
            basePackage = new PackageInfoWrapper(appId, PackageInfoWrapper.PACKAGE_TYPE_BASE, mscVersion, null);
        }
        return basePackage;
    }

    @Nullable
    public PackageInfoWrapper getLibPackage() {
        return basePackage;
    }

    public void setBasePackage(PackageInfoWrapper basePackage) {
        this.basePackage = basePackage;
        this.sdkVersion = basePackage != null ? basePackage.getVersion() : null;
    }

    @Nullable
    public PackageInfoWrapper getMainPackageWrapper() {
        return appInfo != null ? appInfo.getMainPackage() : null;
    }

    @Nullable
    public PackageInfoWrapper getConfigPackage() {
        return appInfo != null ? appInfo.getConfigPackage() : null;
    }

    /**
     * The package that holds the page at this path: the sub package whose root the path starts
     * with, else the main package; with {@code includeBase} a path outside the mini-program's
     * packages falls to the base library.
     */
    @Nullable
    public PackageInfoWrapper getPackageInfo(String pagePath, boolean includeBase) {
        AppInfo info = appInfo;
        if (info == null) {
            return includeBase ? basePackage : null;
        }
        String path = pagePath.startsWith("/") ? pagePath.substring(1) : pagePath;
        for (PackageInfoWrapper sub : info.getSubPackages()) {
            String root = sub.getRoot();
            if (root.startsWith("/")) {
                root = root.substring(1);
            }
            if (!TextUtils.isEmpty(root) && (path.equals(root) || path.startsWith(root.endsWith("/") ? root : root + "/"))) {
                return sub;
            }
        }
        return info.getMainPackage();
    }

    /**
     * The package that holds the page at this path: a package already loaded for the engine whose
     * root the path starts with, else the package the meta info gives for it.
     */
    @Nullable
    public PackageInfoWrapper getPackageByPage(String pagePath) {
        String path = pagePath.startsWith("/") ? pagePath.substring(1) : pagePath;
        for (PackageInfoWrapper loaded : loadedPackages.values()) {
            String root = loaded.getRoot();
            if (root.startsWith("/")) {
                root = root.substring(1);
            }
            if (!TextUtils.isEmpty(root) && (path.equals(root) || path.startsWith(root.endsWith("/") ? root : root + "/"))) {
                return loaded;
            }
        }
        return getPackageInfo(pagePath, false);
    }

    /**
     * The directory of the unpacked main package; null before it is downloaded.
     */
    @Nullable
    public String getMainPackagePath() {
        PackageInfoWrapper mainPackage = getMainPackageWrapper();
        return mainPackage != null ? mainPackage.getLocalPath() : null;
    }

    public void addLoadedPackage(PackageInfoWrapper packageInfo) {
        loadedPackages.put(packageInfo.getPackageName(), packageInfo);
    }

    public boolean isAppLoaded() {
        return appLoaded;
    }

    public void setAppLoaded(boolean appLoaded) {
        this.appLoaded = appLoaded;
    }
}
