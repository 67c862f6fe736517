package com.meituan.android.mrn.update;

import java.io.File;

/**
 * Decides for a BundleDownloader whether a bundle version is fetched, where its archive goes and
 * how it is installed.
 */
public interface BundleUpdateCallback {

    boolean shouldDownload(String name, String version, boolean writeToLocalIfNeeded);

    boolean isBundleUsable(String name, String version);

    File getBundleFile(String name, String version);

    File getDownloadFile(String name, String version);

    boolean installBundle(String name, String version, File archiveFile, BundleZipInfo zipInfo);

    int getPriority();
}
