/*
 * Supplies React Native with two native modules, built on the given application context, and no
 * view managers.
 */
package com.meituan.banma.starfire.mrn.reactPackage;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.banma.starfire.mrn.bridge.BaseModule;
import com.meituan.banma.starfire.mrn.bridge.CommonBridgeModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CommonReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list backed by the array, so callers can read it but
        // cannot add or remove modules.
        return Arrays.asList(new NativeModule[]{
                new CommonBridgeModule(reactContext),
                new BaseModule(reactContext)
        });
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
