/*
 * Builds its own ReactInstanceManager once, in the constructor, from the bundle's file and the
 * engine's packages. MRNInstanceRegistry counts the pages holding it in refCount, and destroys the
 * manager when that count falls to zero.
 */
package com.meituan.android.mrn.engine;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;

/**
 * One React instance running a bundle, shared by the pages of that bundle.
 */
public class MRNInstance extends ReactInstanceHolder {
    private final ReactInstanceManager reactInstanceManager;
    /**
     * The number of pages holding this instance. MRNInstanceRegistry raises it in obtain and
     * lowers it in release, under its own lock.
     */
    int refCount;

    MRNInstance(MRNBundle bundle) {
        super(bundle);
        this.reactInstanceManager = ReactInstanceManager.builder()
                .setApplication((Application) MRNEngine.getContext())
                .setJSBundleFile(bundle.getBundleFile().getAbsolutePath())
                .addPackages(MRNEngine.getReactPackages())
                .build();
    }

    @Override
    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }
}
