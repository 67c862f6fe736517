package com.meituan.android.mrn.engine;

import android.text.TextUtils;

/**
 * The lowest bundle version a page accepts; without a minimum every installed version passes.
 */
public class BundleVersionChecker {

    private String minVersion;

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public boolean accepts(BundleInfo bundle) {
        return TextUtils.isEmpty(minVersion) || MRNBundleUtils.compareVersion(bundle.version, minVersion) >= 0;
    }
}
