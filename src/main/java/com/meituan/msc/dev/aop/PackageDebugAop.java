/*
 * Replaces the base library (mscsdk_base) version checks and downloads with debug rules that can
 * pin a version. A pinned version comes from the launch params or from mscVersionLocked. That
 * field is loaded from BaseInterceptor's prefs when the class initializes and is updated by
 * setMscVersionLocked. Outside production, a pinned version switches downloads to the
 * mscsdk_base_test bundle at that version; in production, mscsdk_base is always used.
 * Version-match checks compare the running engine's base package version with the pinned one.
 */
package com.meituan.msc.dev.aop;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.mercury.msc.adaptor.callback.AdaptorCallback;
import com.meituan.android.mercury.msc.adaptor.core.BundleUpdater;
import com.meituan.msc.dev.automator.interceptor.BaseInterceptor;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.preload.PackageDebugHelper;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.UpdateManager;
import com.meituan.msc.modules.update.prefetch.PackageDownloader;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 定制基础库下载、获取版本策略
 */
public final class PackageDebugAop {
    /**
     * An empty string means no lock. The field is loaded once at class init and kept in step with
     * prefs by setMscVersionLocked.
     */
    public static String mscVersionLocked = getVersionPrefs().getString("msc_version_locked", "");
    /**
     * A single shared check state, returned in place of PackageDownloader's default whenever a
     * version is pinned.
     */
    public final static AtomicInteger basePkgCheckState = new AtomicInteger(0);
    private final static CopyOnWriteArrayList<AdaptorCallback>
            adaptorCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Returns the shared debug state if basePkgVersion is given or a lock is set; otherwise it
     * returns the default. For example, an empty basePkgVersion with lock 1.2.3 still returns
     * basePkgCheckState.
     */
    public static AtomicInteger getBasePkgVersionCheckState(PackageDownloader packageDownloader, String basePkgVersion) {
        MSCLogger.debug("PackageDebugAop", "aopGetBasePkgVersionCheckState:", basePkgVersion, "mscVersionLocked:", mscVersionLocked);
        if (!TextUtils.isEmpty(basePkgVersion)) {
            return basePkgCheckState;
        }
        if (!TextUtils.isEmpty(mscVersionLocked)) {
            return basePkgCheckState;
        }
        return PackageDownloader.DEFAULT_CHECK_STATE;
    }

    /**
     * Production never uses the debug adaptor list, even when a version is given. Outside
     * production, a non-empty version selects it.
     */
    public static CopyOnWriteArrayList<AdaptorCallback> getBasePkgAdaptors(PackageDownloader packageDownloader, String basePkgVersion) {
        if (MSCEnvHelper.getEnvInfo().isProdEnv()) {
            return PackageDownloader.DEFAULT_ADAPTORS;
        }
        if (!TextUtils.isEmpty(basePkgVersion)) {
            return adaptorCallbacks;
        }
        return PackageDownloader.DEFAULT_ADAPTORS;
    }

    public static void doFetchBasePackage(PackageDownloader packageDownloader, String bundleVersion, String appId) {
        AdaptorCallback adaptorCallback = PackageDownloader.getInstance().getAdaptorCallback(bundleVersion);
        if (MSCEnvHelper.getEnvInfo().isProdEnv()) {
            MSCLogger.debug("bundle", "doFetchBasePackage");
            BundleUpdater.checkAndUpdateBundle("mscsdk_base", appId, true, false, adaptorCallback);
        } else {
            // An empty bundleVersion falls back to the normal latest-base fetch, even outside
            // production.
            if (TextUtils.isEmpty(bundleVersion)) {
                BundleUpdater.checkAndUpdateBundle("mscsdk_base", appId, true, false, adaptorCallback);
                MSCLogger.debug("PackageDebugAop", "doFetchBasePackage");
            } else {
                // This six-argument overload targets one exact version, unlike the latest-version
                // calls above.
                BundleUpdater.checkAndUpdateBundle("mscsdk_base_test", bundleVersion, false, appId, true, adaptorCallback);
                MSCLogger.debug("PackageDebugAop", "doFetchBasePackage locked version:", bundleVersion);
            }
        }
    }

    public static void loadLatestBasePkgCacheFirst(PackageDownloader packageDownloader, String bundleVersion, String appId, AdaptorCallback adaptorCallback) {
        // The lock is resolved by PackageDebugHelper from the requested version. It then chooses
        // between plain latest-cache loading and the exact test bundle.
        String lockedVersion = PackageDebugHelper.INSTANCE.getLockedVersion(bundleVersion);
        String bundleName = "mscsdk_base";
        if (!MSCEnvHelper.getEnvInfo().isProdEnv()) {
            bundleName = TextUtils.isEmpty(lockedVersion) ? "mscsdk_base" : "mscsdk_base_test";
        }
        MSCLogger.debug("PackageDebugAop", "loadLatestBasePkgCacheFirst:", bundleName, TextUtils.isEmpty(lockedVersion) ? "" : ":" + lockedVersion);

        if (MSCEnvHelper.getEnvInfo().isProdEnv()) {
            BundleUpdater.checkAndUpdateBundle(bundleName, appId, true, adaptorCallback);
        } else {
            if (TextUtils.isEmpty(lockedVersion)) {
                BundleUpdater.checkAndUpdateBundle(bundleName, appId, true, adaptorCallback);
            } else {
                BundleUpdater.checkAndUpdateBundle("mscsdk_base_test", lockedVersion, false, appId, true, adaptorCallback);
            }
        }
    }

    /**
     * A launch-time version takes priority over the stored lock; null means no version is pinned.
     */
    public static String getBasePkgVersionOfDebug(PackageDebugHelper packageDebugHelper, String mscVersionOfLaunch) {
        if (!TextUtils.isEmpty(mscVersionOfLaunch)) {
            MSCLogger.debug("PackageDebugAop", "aopGetBasePkgVersionOfDebug mscVersionOfLaunch:", mscVersionOfLaunch);
            return mscVersionOfLaunch;
        }
        if (!TextUtils.isEmpty(PackageDebugAop.mscVersionLocked)) {
            MSCLogger.debug("PackageDebugAop", "aopGetBasePkgVersionOfDebug mscVersionLocked:", PackageDebugAop.mscVersionLocked);
            return PackageDebugAop.mscVersionLocked;
        }
        return null;
    }

    /**
     * A missing engine counts as a mismatch. Otherwise the engine's base version, or its default
     * version when that is empty, must equal the launch version if one is set, or else the stored
     * lock. With neither set, any engine matches. For example, an empty launch version, lock 1.2.3
     * and engine 1.2.0 gives false.
     */
    public static boolean isBasePackageVersionMatch(PackageDebugHelper packageDebugHelper, LaunchParams launchParams, MSCEngine runtime) {
        if (runtime == null) {
            MSCLogger.debug("PackageDebugAop", "aopIsBasePackageVersionMatch runtime is null");
            return false;
        }

        String mscVersion = launchParams.getMscVersion();
        String basePkgVersion = runtime.getRuntimeConfig().getBasePkgVersion();
        if (TextUtils.isEmpty(basePkgVersion)) {
            basePkgVersion = runtime.getRuntimeConfig().getDefaultBasePkgVersion();
        }

        MSCLogger.debug("PackageDebugAop", "aopIsRuntimeValidOfDebug ",
                "mscVersion:", mscVersion,
                ",basePkgVersion:", basePkgVersion,
                ",basePkgName:", runtime.getRuntimeConfig().getBasePkgName(),
                ",mscVersionLocked:", PackageDebugAop.mscVersionLocked);
        if (!TextUtils.isEmpty(mscVersion)) {
            return TextUtils.equals(basePkgVersion, mscVersion);
        }
        if (!TextUtils.isEmpty(PackageDebugAop.mscVersionLocked)) {
            return TextUtils.equals(basePkgVersion, PackageDebugAop.mscVersionLocked);
        }
        return true;
    }

    /**
     * Only preview mode builds a URL; any other mode returns the launch params' own config URL
     * unchanged.
     */
    public static String getPreviewConfigUrl(PackageDebugHelper packageDebugHelper, String overrideLaunchConfigUrl, LaunchParams launchParams) {
        String mode = launchParams.getMode();
        String publishId = launchParams.getPublishId();
        String launchConfigUrl;
        if (TextUtils.equals(mode, "preview")) {
            SharedPreferences sharedPreferences = MSCEnvHelper.getDefaultSharedPreferences();
            boolean testEnv = UpdateManager.isTestEnvironment();
            String host;
            if (testEnv) {
                host = "http://preview-api.test.example";
            } else {
                host = "https://preview.example";
            }
            // The saved switch overrides the host chosen from the environment.
            if (sharedPreferences.getBoolean("checkUpdateTestEnvironmentSW", false)) {
                host = "https://preview-test.example/test";
            }
            Uri uri = Uri.parse(host);
            launchConfigUrl = uri.buildUpon()
                    .appendEncodedPath("test/config/preview")
                    .appendQueryParameter("userId", MSCEnvHelper.getEnvInfo().getUserID())
                    .appendQueryParameter("appId", overrideLaunchConfigUrl)
                    .appendQueryParameter("publishId", publishId)
                    .build().toString();
        } else {
            launchConfigUrl = launchParams.getConfigUrl();
        }
        return launchConfigUrl;
    }

    /**
     * The prefs write is asynchronous through apply. The in-memory field is updated right away, so
     * checks in this process see the new lock immediately.
     */
    public static void setMscVersionLocked(String bundleVersion) {
        getVersionPrefs().edit().putString("msc_version_locked", bundleVersion).apply();
        mscVersionLocked = bundleVersion;
    }

    private static SharedPreferences getVersionPrefs() {
        return BaseInterceptor.getPrefs();
    }
}
