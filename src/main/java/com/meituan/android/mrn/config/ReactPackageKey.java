package com.meituan.android.mrn.config;

/**
 * Names a biz package for a page: the whole package, or one part of it (subPackageName, matched
 * against MRNPackageConfig.getBizName).
 */
public class ReactPackageKey {
    public final String packageName;
    public final String subPackageName;

    public ReactPackageKey(String packageName, String subPackageName) {
        this.packageName = packageName;
        this.subPackageName = subPackageName;
    }
}
