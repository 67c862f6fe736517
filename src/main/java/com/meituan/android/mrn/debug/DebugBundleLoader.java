package com.meituan.android.mrn.debug;

import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNBundleUtils;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstanceRegistry;
import com.meituan.android.mrn.exception.MRNBundleException;

/**
 * Starts the instance of a given bundle version for debugging, so the next page of that bundle
 * runs it.
 */
public class DebugBundleLoader {
    private static final DebugBundleLoader INSTANCE = new DebugBundleLoader();

    public static DebugBundleLoader getInstance() {
        return INSTANCE;
    }

    /**
     * With reload, a running instance of another version that no page holds is dropped first.
     */
    public MRNInstance loadBundle(String name, String version, boolean reload) throws Exception {
        MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle(name, version);
        if (!MRNBundleUtils.isBundleUsable(bundle)) {
            throw new MRNBundleException(name + "(" + version + ") is not installed", null);
        }
        return reload ? MRNInstanceRegistry.getInstance().reload(bundle) : MRNInstanceRegistry.getInstance().preload(bundle);
    }
}
