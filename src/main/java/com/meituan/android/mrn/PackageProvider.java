package com.meituan.android.mrn;

import com.facebook.react.ReactPackage;

import java.util.List;

/**
 * Supplies the app's React packages to every page the container opens.
 */
public interface PackageProvider {
    List<ReactPackage> getPackages();
}
