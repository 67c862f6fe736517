package com.meituan.msc.modules.update.bean;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.met.mercury.load.core.DDResource;

/**
 * One package of a mini-program (the base library, the main package, a sub package or the config
 * package) and where it stands: downloaded by the package manager, prepared by the engine, and the
 * local files it was unpacked to.
 */
public class PackageInfoWrapper {

    public static final String PACKAGE_TYPE_BASE = "base";
    public static final String PACKAGE_TYPE_MAIN = "main";
    public static final String PACKAGE_TYPE_SUB = "sub";
    public static final String PACKAGE_TYPE_CONFIG = "config";

    public final String appId;
    private final String packageType;
    private final MSCAppMetaInfo.PackageInfo packageInfo;
    private final String version;
    private String env;
    private String scene;
    private volatile DDResource resource;
    private long loadStartTime;
    private long loadEndTime;
    private boolean preCheckFileExist;
    private boolean preCheckMd5Same;
    private boolean pendingUpdate;

    /**
     * Downloaded and unpacked by the package manager.
     */
    public volatile boolean downloaded;
    /**
     * Injected into the engine.
     */
    public volatile boolean prepared;
    /**
     * Its files were found deleted and fetched again.
     */
    public volatile boolean deleted;

    public PackageInfoWrapper(String appId, String packageType, String version, MSCAppMetaInfo.PackageInfo packageInfo) {
        this.appId = appId;
        this.packageType = packageType;
        this.version = version;
        this.packageInfo = packageInfo;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageType() {
        return packageType;
    }

    public boolean isMainPackage() {
        return PACKAGE_TYPE_MAIN.equals(packageType);
    }

    public boolean isBasePackage() {
        return PACKAGE_TYPE_BASE.equals(packageType);
    }

    public MSCAppMetaInfo.PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public String getPackageName() {
        return packageInfo != null ? packageInfo.name : packageType;
    }

    public String getPackageId() {
        return packageInfo != null ? packageInfo.packageId : null;
    }

    /**
     * The root of the package's pages in the mini-program (sub packages); "" for the others.
     */
    public String getRoot() {
        return packageInfo != null && packageInfo.root != null ? packageInfo.root : "";
    }

    /**
     * Where the package's files are on this device; null until it is downloaded.
     */
    public String getPackagePath() {
        return getLocalPath();
    }

    public String getDownloadUrl() {
        return packageInfo != null ? packageInfo.url : null;
    }

    public String getMd5() {
        return packageInfo != null ? packageInfo.md5 : null;
    }

    /**
     * The version the meta info names, else the version of the files fetched (the base library).
     */
    public String getVersion() {
        return version != null ? version : resource != null ? resource.getVersion() : null;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public DDResource getDDResource() {
        return resource;
    }

    public void setDDResource(DDResource resource) {
        this.resource = resource;
        this.downloaded = resource != null;
    }

    public void setResource(DDResource resource) {
        setDDResource(resource);
    }

    /**
     * The directory the package was unpacked to; null until it is downloaded.
     */
    public String getLocalPath() {
        return resource != null ? resource.getLocalPath() : null;
    }

    public boolean isFromNet() {
        return resource != null && resource.isFromNet();
    }

    public boolean isFromNetwork() {
        return isFromNet();
    }

    public void setLoadTime(long startTime, long endTime) {
        this.loadStartTime = startTime;
        this.loadEndTime = endTime;
    }

    public long getLoadDuration() {
        return loadEndTime - loadStartTime;
    }

    /**
     * What was found before the package was used: whether its files existed and matched the md5.
     */
    public void setFileCheckResult(boolean fileExist, boolean md5Same) {
        this.preCheckFileExist = fileExist;
        this.preCheckMd5Same = md5Same;
    }

    public boolean isPreCheckFileExist() {
        return preCheckFileExist;
    }

    public boolean isPreCheckMd5Same() {
        return preCheckMd5Same;
    }

    /**
     * A newer version is known but not yet applied.
     */
    public boolean isPendingUpdate() {
        return pendingUpdate;
    }

    public void setPendingUpdate(boolean pendingUpdate) {
        this.pendingUpdate = pendingUpdate;
    }

    @Override
    public String toString() {
        return "PackageInfoWrapper{" + appId + ", " + getPackageName() + ", " + version + ", downloaded=" + downloaded + '}';
    }
}
