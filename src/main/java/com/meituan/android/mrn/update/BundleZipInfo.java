package com.meituan.android.mrn.update;

/**
 * What a downloaded archive is to be installed as.
 */
public class BundleZipInfo {
    public final BundleInfo installParam;

    public BundleZipInfo(BundleInfo installParam) {
        this.installParam = installParam;
    }
}
