package com.meituan.android.mercury.msc.adaptor.bean;

import java.util.List;

/**
 * Stand-in for the meta info the package service (Mercury) returns for one mini-program version:
 * which version it is and which packages make it up. Filled by Gson from the service's JSON.
 */
public class MSCAppMetaInfo {

    public String appId;
    public String appName;
    public String version;
    public String versionName;
    public String buildId;
    public String publishId;
    public String mainPath;
    public String env;
    public String downloadUrl;
    public PackageInfo mainPackage;
    public List<PackageInfo> subPackages;
    public PackageInfo configPackage;
    public AdvanceBuildConfig advanceBuildConfig;
    public List<String> sourceMaps;

    public String getAppId() {
        return appId;
    }

    public String getBuildId() {
        return buildId;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The package of the given name: the main package, a sub package or the config package.
     */
    public PackageInfo getPackageInfo(String name) {
        if (mainPackage != null && name != null && name.equals(mainPackage.name)) {
            return mainPackage;
        }
        if (subPackages != null) {
            for (PackageInfo info : subPackages) {
                if (name != null && name.equals(info.name)) {
                    return info;
                }
            }
        }
        if (configPackage != null && name != null && name.equals(configPackage.name)) {
            return configPackage;
        }
        return null;
    }

    /**
     * One downloadable package: its name, its id in the service, where it is served and its md5.
     */
    public static class PackageInfo {
        public String name;
        public String packageId;
        public String root;
        public String url;
        public String md5;
    }

    /**
     * Build options the page framework reads at start.
     */
    public static class AdvanceBuildConfig {
        public boolean lazyCodeLoading;
        public List<String> preloadRules;
    }
}
