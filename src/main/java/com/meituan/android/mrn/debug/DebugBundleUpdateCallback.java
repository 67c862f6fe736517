/*
 * Answers the bundle-update callbacks that a debug bundle download drives, using the shared
 * MRNBundleManager and BundleFileManager. A download happens only when the manager lacks that
 * exact name and version. The archive is written straight to the bundle's own file, and installing
 * succeeds when the manager returns an installed bundle.
 */
package com.meituan.android.mrn.debug;

import com.meituan.android.mrn.engine.BundleFileManager;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNBundleUtils;
import com.meituan.android.mrn.update.BundleUpdateCallback;
import com.meituan.android.mrn.update.BundleZipInfo;

import java.io.File;

public class DebugBundleUpdateCallback implements BundleUpdateCallback {

    @Override
    public boolean shouldDownload(String name, String version, boolean writeToLocalIfNeeded) {
        // writeToLocalIfNeeded is ignored; whether the exact name and version are present alone
        // decides.
        return MRNBundleManager.sharedInstance().getBundle(name, version) == null;
    }

    @Override
    public boolean isBundleUsable(String name, String version) {
        MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle(name, version);
        return MRNBundleUtils.isBundleUsable(bundle);
    }

    @Override
    public File getBundleFile(String name, String version) {
        return BundleFileManager.getInstance().getBundleFile(name, version);
    }

    @Override
    public File getDownloadFile(String name, String version) {
        // The download file and the bundle file are the same path, so the archive lands where
        // getBundleFile points.
        return getBundleFile(name, version);
    }

    @Override
    public boolean installBundle(String name, String version, File archiveFile, BundleZipInfo zipInfo) {
        // Success depends only on whether the manager returns a bundle. No failure detail from the
        // install is passed on.
        MRNBundle bundle = MRNBundleManager.sharedInstance().installBundleFromFile(archiveFile, zipInfo.installParam);
        return bundle != null;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
