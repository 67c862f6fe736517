package com.meituan.android.mrn.update;

import java.io.File;

/**
 * Where a BundleUpdater takes bundles from and how it installs them.
 */
public interface BundleUpdateSource {

    int getUpdateType();

    boolean hasBundle(String bundleName, String version);

    boolean needDownload(String bundleName, String version, boolean ignoreChecksum);

    boolean installBundle(String bundleName, String version, File file, BundleInstallConfig config);

    File getDownloadFile(String bundleName, String version);

    File getTargetFile(String bundleName, String version);
}
