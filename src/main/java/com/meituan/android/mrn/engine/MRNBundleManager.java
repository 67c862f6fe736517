package com.meituan.android.mrn.engine;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * The JS bundles installed on the device (see BundleStorage). A bundle counts when its bundle
 * file is there and not empty.
 */
public class MRNBundleManager {
    private static volatile MRNBundleManager instance;

    public static MRNBundleManager sharedInstance() {
        if (instance == null) {
            synchronized (MRNBundleManager.class) {
                if (instance == null) {
                    instance = new MRNBundleManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        BundleStorage.getInstance().init(context);
    }

    public File getBundleDir(String name, String version) {
        return BundleStorage.getInstance().getBundleDir(name, version);
    }

    public MRNBundle getBundle(String name, String version) {
        File dir = TextUtils.isEmpty(name) || TextUtils.isEmpty(version) ? null : getBundleDir(name, version);
        if (dir == null) {
            return null;
        }
        MRNBundle bundle = new MRNBundle(name, version, dir);
        return MRNBundleUtils.isBundleValid(bundle) ? bundle : null;
    }

    /**
     * The highest installed version of the bundle, or null.
     */
    public MRNBundle getBundle(String name) {
        File root = BundleStorage.getInstance().getBundlesDir();
        if (root == null || TextUtils.isEmpty(name)) {
            return null;
        }
        String[] versions = new File(root, name).list();
        if (versions == null) {
            return null;
        }
        MRNBundle latest = null;
        for (String version : versions) {
            MRNBundle bundle = getBundle(name, version);
            if (bundle != null && (latest == null || MRNBundleUtils.compareVersion(version, latest.version) > 0)) {
                latest = bundle;
            }
        }
        return latest;
    }
}
