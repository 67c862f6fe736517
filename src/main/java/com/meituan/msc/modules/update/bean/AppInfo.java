/*
 * Wraps a meta info bean from the service and builds the PackageInfoWrapper objects for its main,
 * sub and config packages once, in the constructor. Each wrapper gets the mini-program's app id,
 * version and env. The scalar getters read straight through to the meta info, several of them
 * under two names, and getPackageInfo looks the built wrappers up by name.
 */
package com.meituan.msc.modules.update.bean;

import android.text.TextUtils;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One version of a mini-program as the package service describes it, with the packages that make
 * it up.
 */
public class AppInfo {

    /**
     * The scalar getters read this bean on every call rather than copying its values.
     */
    private final MSCAppMetaInfo metaInfo;
    private final PackageInfoWrapper mainPackage;
    private final List<PackageInfoWrapper> subPackages;
    private final PackageInfoWrapper configPackage;

    public AppInfo(MSCAppMetaInfo metaInfo) {
        this.metaInfo = metaInfo;
        // metaInfo must not be null. A main wrapper is built even when metaInfo.mainPackage is
        // null, and isAvailable is where that case shows.
        this.mainPackage = new PackageInfoWrapper(metaInfo.appId, PackageInfoWrapper.PACKAGE_TYPE_MAIN,
                metaInfo.version, metaInfo.mainPackage);
        this.mainPackage.setEnv(metaInfo.env);
        List<PackageInfoWrapper> subs = new ArrayList<>();
        // A null sub package list leaves an empty list, so getSubPackages never returns null.
        if (metaInfo.subPackages != null) {
            for (MSCAppMetaInfo.PackageInfo info : metaInfo.subPackages) {
                PackageInfoWrapper sub = new PackageInfoWrapper(metaInfo.appId, PackageInfoWrapper.PACKAGE_TYPE_SUB,
                        metaInfo.version, info);
                sub.setEnv(metaInfo.env);
                subs.add(sub);
            }
        }
        // Unmodifiable, so callers cannot add or remove sub packages after construction.
        this.subPackages = Collections.unmodifiableList(subs);
        // Optional: a null config package in the meta info leaves this field null, so callers must
        // check it.
        this.configPackage = metaInfo.configPackage == null ? null
                : new PackageInfoWrapper(metaInfo.appId, PackageInfoWrapper.PACKAGE_TYPE_CONFIG, metaInfo.version,
                metaInfo.configPackage);
        if (this.configPackage != null) {
            this.configPackage.setEnv(metaInfo.env);
        }
    }

    public MSCAppMetaInfo getMetaInfo() {
        return metaInfo;
    }

    public String getAppId() {
        return metaInfo.appId;
    }

    public String getAppName() {
        return metaInfo.appName;
    }

    public String getName() {
        return metaInfo.appName;
    }

    public String getVersion() {
        return metaInfo.version;
    }

    public String getAppVersion() {
        return metaInfo.version;
    }

    public String getVersionName() {
        return metaInfo.versionName;
    }

    public String getBuildId() {
        return metaInfo.buildId;
    }

    public String getPublishId() {
        return metaInfo.publishId;
    }

    public String getDownloadUrl() {
        return metaInfo.downloadUrl;
    }

    public String getMainPath() {
        return metaInfo.mainPath;
    }

    /**
     * The page the mini-program opens first.
     */
    public String getEntryPath() {
        return metaInfo.mainPath;
    }

    public boolean isDevelopEnv() {
        // An exact comparison, so a null env or a differently cased one is not develop.
        return "develop".equals(metaInfo.env);
    }

    /**
     * The service named a version and its main package.
     */
    public boolean isAvailable() {
        // For example, an app id and a version with a null mainPackage give false, even though a
        // main wrapper was built.
        return !TextUtils.isEmpty(metaInfo.appId) && !TextUtils.isEmpty(metaInfo.version) && metaInfo.mainPackage != null;
    }

    public boolean isValid() {
        return isAvailable();
    }

    /**
     * The page the mini-program opens with when no page is asked for.
     */
    public String getPagePath() {
        return getEntryPath();
    }

    public MSCAppMetaInfo.AdvanceBuildConfig getAdvanceBuildConfig() {
        return metaInfo.advanceBuildConfig;
    }

    public PackageInfoWrapper getMainPackage() {
        return mainPackage;
    }

    public PackageInfoWrapper toPackageInfoWrapper() {
        return mainPackage;
    }

    public List<PackageInfoWrapper> getSubPackages() {
        return subPackages;
    }

    public PackageInfoWrapper getConfigPackage() {
        return configPackage;
    }

    /**
     * The package of the given name (main, sub or config); null when the version has none.
     */
    public PackageInfoWrapper getPackageInfo(String packageName) {
        // The main package wins when names collide, then the first matching sub package in service
        // order, then the config package. A null name matches only a package whose name is also
        // null.
        if (TextUtils.equals(packageName, mainPackage.getPackageName())) {
            return mainPackage;
        }
        for (PackageInfoWrapper sub : subPackages) {
            if (TextUtils.equals(packageName, sub.getPackageName())) {
                return sub;
            }
        }
        if (configPackage != null && TextUtils.equals(packageName, configPackage.getPackageName())) {
            return configPackage;
        }
        return null;
    }
}
