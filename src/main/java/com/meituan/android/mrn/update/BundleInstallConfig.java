package com.meituan.android.mrn.update;

/**
 * How an update source installs a downloaded file: the bundle version it becomes.
 */
public class BundleInstallConfig {
    public final BundleInfo option;

    public BundleInstallConfig(BundleInfo option) {
        this.option = option;
    }
}
