package com.meituan.android.mrn.component.map;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map components' React package, built with the app's map configuration.
 */
public class d implements ReactPackage {
    private final c config;
    private final c_2 provider;

    public d(c config) {
        this.config = config;
        this.provider = null;
    }

    public d(c_2 provider) {
        this.config = null;
        this.provider = provider;
    }

    public c getConfig() {
        return config;
    }

    public c_2 getProvider() {
        return provider;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
