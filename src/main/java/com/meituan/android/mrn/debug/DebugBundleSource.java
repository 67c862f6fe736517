/*
 * Supplies the bundle update pipeline with decisions and files for debug downloads by delegating
 * to the shared bundle manager and bundle storage. A bundle counts as present when the manager's
 * record passes the installed-state check. It is downloaded only when the manager has no record at
 * all. The same storage file serves as both the download file and the target file.
 */
package com.meituan.android.mrn.debug;

import com.meituan.android.mrn.engine.BundleInfo;
import com.meituan.android.mrn.engine.BundleStateChecker;
import com.meituan.android.mrn.engine.BundleStorage;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.update.BundleInstallConfig;
import com.meituan.android.mrn.update.BundleUpdateSource;

import java.io.File;

/**
 * Debug 下载 Bundle 时使用的更新源
 */
public class DebugBundleSource implements BundleUpdateSource {

    @Override public int getUpdateType() {
        return 0;
    }

    @Override public boolean hasBundle(String bundleName, String version) {
        BundleInfo bundleInfo = MRNBundleManager.sharedInstance().getBundle(bundleName, version);
        return BundleStateChecker.isBundleInstalled(bundleInfo);
    }

    @Override public boolean needDownload(String bundleName, String version, boolean ignoreChecksum) {
        BundleInfo bundleInfo = MRNBundleManager.sharedInstance().getBundle(bundleName, version);
        // Any existing record, installed or not, suppresses the download; the ignoreChecksum flag
        // is not consulted.
        return bundleInfo == null;
    }

    @Override public boolean installBundle(
            String bundleName, String version, File file, BundleInstallConfig config) {
        // Success means the manager returned a non-null result when installing from the downloaded
        // file with the config's option.
        return MRNBundleManager.sharedInstance().installBundleFromFile(file, config.option) != null;
    }

    @Override public File getDownloadFile(String bundleName, String version) {
        return BundleStorage.getInstance().getBundleFile(bundleName, version);
    }

    @Override public File getTargetFile(String bundleName, String version) {
        return getDownloadFile(bundleName, version);
    }
}
