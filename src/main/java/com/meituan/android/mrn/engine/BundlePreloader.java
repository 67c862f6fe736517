package com.meituan.android.mrn.engine;

import android.content.Context;

/**
 * Starts a bundle's instance ahead of its page, so opening the page reuses it.
 */
public class BundlePreloader {

    /**
     * Nothing happens when the engine is not set up, the bundle is not installed or its instance
     * already runs.
     */
    public static void preload(Context context, String bundleName) {
        if (!MRNEngine.isInitialized()) {
            return;
        }
        MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle(bundleName);
        if (bundle == null) {
            return;
        }
        MRNInstanceRegistry.getInstance().preload(bundle);
    }
}
