package com.meituan.android.mercury.msc.adaptor.core;

import android.text.TextUtils;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.callback.AdaptorCallback;

/**
 * Replacement for the package service adaptor's (Mercury) bundle update: fetches the newest
 * version of a bundle (such as the base library "mscsdk_base") from the package service the way
 * {@link MainPackageFetcher} fetches a mini-program, or a given version when one is asked for, and
 * hands back the unpacked bundle. Runs on its own thread.
 */
public final class BundleUpdater {

    private BundleUpdater() {
    }

    public static void checkAndUpdateBundle(String bundleName, String appId, boolean loadImmediately,
                                            AdaptorCallback callback) {
        checkAndUpdateBundle(bundleName, null, loadImmediately, appId, true, callback);
    }

    public static void checkAndUpdateBundle(String bundleName, String appId, boolean loadImmediately,
                                            boolean cacheFirst, AdaptorCallback callback) {
        checkAndUpdateBundle(bundleName, null, loadImmediately, appId, cacheFirst, callback);
    }

    public static void checkAndUpdateBundle(final String bundleName, final String version, boolean isLatest,
                                            final String appId, boolean loadImmediately,
                                            final AdaptorCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MSCMetaInfo info = MainPackageFetcher.fetchMetaInfo(bundleName, "bundle:" + (appId == null ? "" : appId), null);
                    if (info.getMscApps() == null || info.getMscApps().isEmpty()) {
                        throw new LoadError(404, "bundle not published: " + bundleName);
                    }
                    MSCAppMetaInfo bundle = info.getMscApps().get(0);
                    if (!TextUtils.isEmpty(version) && !version.equals(bundle.version)) {
                        throw new LoadError(404, "bundle " + bundleName + "@" + version + " not offered, newest is " + bundle.version);
                    }
                    callback.onSuccess(MainPackageFetcher.loadMainPackage(bundle));
                } catch (LoadError e) {
                    callback.onFail(e);
                }
            }
        }, "mercury-bundle-" + bundleName).start();
    }
}
