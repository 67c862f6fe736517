/*
 * Reads the bundle name and version of the front React instance from MRNInstanceManager, and the
 * front component name from MRNContainerHolder.
 */
package com.meituan.android.mrn.utils;

import com.meituan.android.mrn.engine.MRNInstanceManager;
import com.meituan.android.mrn.engine.ReactInstanceHolder;

/**
 * The bundle and component of the page in front, empty when no page is.
 */
public class BundleInfoUtils {

    public static String getBundleName() {
        ReactInstanceHolder holder = MRNInstanceManager.getInstance().getCurrentInstance();
        // Both a missing holder and a holder without a bundle give "" rather than null.
        return holder == null || holder.bundle == null ? "" : holder.bundle.name;
    }

    public static String getBundleVersion() {
        ReactInstanceHolder holder = MRNInstanceManager.getInstance().getCurrentInstance();
        return holder == null || holder.bundle == null ? "" : holder.bundle.version;
    }

    public static String getComponentName() {
        String name = MRNContainerHolder.getFrontComponentName();
        return name == null ? "" : name;
    }
}
