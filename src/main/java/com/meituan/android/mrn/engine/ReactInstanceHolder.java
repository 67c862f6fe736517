package com.meituan.android.mrn.engine;

import com.facebook.react.ReactInstanceManager;

/**
 * A React instance and the bundle it runs.
 */
public abstract class ReactInstanceHolder {
    public final MRNBundle bundle;

    protected ReactInstanceHolder(MRNBundle bundle) {
        this.bundle = bundle;
    }

    public abstract ReactInstanceManager getReactInstanceManager();
}
