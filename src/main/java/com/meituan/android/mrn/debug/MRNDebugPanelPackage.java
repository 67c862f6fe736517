/*
 * Supplies the debug panel's React integration as a single ReactPackage. That package creates
 * sixteen debug native modules, each bound to the ReactApplicationContext passed in, and registers
 * no view managers. The module objects are built anew on every createNativeModules call, so no
 * module instance is shared between calls.
 */
package com.meituan.android.mrn.debug;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.debug.module.AppProviderModule;
import com.meituan.android.mrn.debug.module.CIPSModule;
import com.meituan.android.mrn.debug.module.CityProviderModule;
import com.meituan.android.mrn.debug.module.DeveloperSettingsModule;
import com.meituan.android.mrn.debug.module.IOModule;
import com.meituan.android.mrn.debug.module.LogCollectionModule;
import com.meituan.android.mrn.debug.module.MRNBundleInfoModule;
import com.meituan.android.mrn.debug.module.MRNBundleManagerModule;
import com.meituan.android.mrn.debug.module.MRNDevModule;
import com.meituan.android.mrn.debug.module.MRNEngineModule;
import com.meituan.android.mrn.debug.module.MRNFeatureManagerModule;
import com.meituan.android.mrn.debug.module.MRNLoggerModule;
import com.meituan.android.mrn.debug.module.MRNScanModule;
import com.meituan.android.mrn.debug.module.MRNStorageManagerModule;
import com.meituan.android.mrn.debug.module.MRNUpdaterModule;
import com.meituan.android.mrn.debug.module.NetworkModule;
import com.meituan.android.mrn.shell.MRNReactPackageInterface;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MRNDebugPanelPackage implements MRNReactPackageInterface {
    @Override
    public List<ReactPackage> getReactPackages() {
        // A new anonymous package object is created each time getReactPackages is called, and it
        // is wrapped in an immutable one-element list.
        return Collections.<ReactPackage>singletonList(new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                // Arrays.asList returns a fixed-size list backed by this array. Callers can read
                // or replace entries but cannot add or remove modules.
                return Arrays.<NativeModule>asList(
                        new MRNDevModule(reactContext),
                        new CityProviderModule(reactContext),
                        new AppProviderModule(reactContext),
                        new MRNUpdaterModule(reactContext),
                        new MRNEngineModule(reactContext),
                        new MRNBundleManagerModule(reactContext),
                        new IOModule(reactContext),
                        new MRNLoggerModule(reactContext),
                        new NetworkModule(reactContext),
                        new MRNStorageManagerModule(reactContext),
                        new CIPSModule(reactContext),
                        new DeveloperSettingsModule(reactContext),
                        new LogCollectionModule(reactContext),
                        new MRNScanModule(reactContext),
                        new MRNBundleInfoModule(reactContext),
                        new MRNFeatureManagerModule(reactContext)
                );
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                // The shared empty list means this package adds only native modules and no native
                // UI components.
                return Collections.emptyList();
            }
        });
    }

}
