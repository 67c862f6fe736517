/*
 * Lists the React native modules added to a page for debugging, and no views. Each call to
 * createNativeModules builds new module objects bound to the React context it is given, so no
 * module object is shared between contexts.
 */
package com.meituan.android.mrn.debug;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.debug.module.AppProviderModule;
import com.meituan.android.mrn.debug.module.CIPSModule;
import com.meituan.android.mrn.debug.module.CityProviderModule;
import com.meituan.android.mrn.debug.module.IOModule;
import com.meituan.android.mrn.debug.module.IntegrationTestModule;
import com.meituan.android.mrn.debug.module.MRNBundleInfoModule;
import com.meituan.android.mrn.debug.module.MRNStorageManagerModule;
import com.meituan.android.mrn.debug.module.MRNUpdaterModule;
import com.meituan.android.mrn.debug.module.NetworkModule;
import com.meituan.android.mrn.debug.websocket.MRNDebuggerBridgeModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The debugging modules every page gets: the remote debugger's bridge (native call timings), the
 * bridge integration test module and the debug panel's modules that the build holds (the panel's
 * package, MRNDebugPanelPackage, is kept out).
 */
public class DebugReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list, so callers can read it but can't add or remove
        // modules. Its order is the order written here.
        return Arrays.<NativeModule>asList(
                new MRNDebuggerBridgeModule(reactContext),
                new IntegrationTestModule(reactContext),
                new CityProviderModule(reactContext),
                new AppProviderModule(reactContext),
                new MRNUpdaterModule(reactContext),
                new IOModule(reactContext),
                new NetworkModule(reactContext),
                new MRNStorageManagerModule(reactContext),
                new CIPSModule(reactContext),
                new MRNBundleInfoModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty immutable list: this package adds no native views.
        return Collections.emptyList();
    }
}
