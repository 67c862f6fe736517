package com.facebook.react;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * React Native stand-in (outside code): builds a ReactInstanceManager.
 */
public class ReactInstanceManagerBuilder {
    private final List<ReactPackage> mPackages = new ArrayList<>();
    private Application mApplication;
    private String mJSBundleFile;
    private String mJSMainModulePath;

    ReactInstanceManagerBuilder() {
    }

    public ReactInstanceManagerBuilder setApplication(Application application) {
        mApplication = application;
        return this;
    }

    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        mJSBundleFile = jsBundleFile;
        return this;
    }

    public ReactInstanceManagerBuilder addPackages(List<ReactPackage> reactPackages) {
        mPackages.addAll(reactPackages);
        return this;
    }

    public ReactInstanceManager build() {
        if (mApplication == null) {
            throw new IllegalStateException("Application property has not been set with this builder");
        }
        // The stub builder has no setter for the main module path, so build throws unless
        // setJSBundleFile was given a non-null path.
        if (mJSBundleFile == null && mJSMainModulePath == null) {
            throw new IllegalStateException("Either MainModulePath or JS Bundle File needs to be provided");
        }
        return new ReactInstanceManager(mApplication, mPackages, mJSBundleFile, mJSMainModulePath);
    }
}
