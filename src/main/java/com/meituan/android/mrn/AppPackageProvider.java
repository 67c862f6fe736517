package com.meituan.android.mrn;

/**
 * The package provider the app registers with MRNEngine.
 */
public interface AppPackageProvider extends PackageProvider {
}
