/*
 * Registers the app's native bridge modules with React Native: each createNativeModules call
 * builds new CommonBridgeModule, BaseModule and BleBridgeModule instances bound to the given
 * context, and no custom view managers are provided.
 */
package com.meituan.banma.starfire.mrn.provider;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.banma.starfire.mrn.bridge.BaseModule;
import com.meituan.banma.starfire.mrn.bridge.BleBridgeModule;
import com.meituan.banma.starfire.mrn.bridge.CommonBridgeModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CommonReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove modules from it.
        return Arrays.asList(
                new CommonBridgeModule(reactApplicationContext),
                new BaseModule(reactApplicationContext),
                new BleBridgeModule(reactApplicationContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        return Collections.emptyList();
    }
}
