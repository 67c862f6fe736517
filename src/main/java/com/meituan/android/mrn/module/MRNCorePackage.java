/*
 * Each call builds new module and view-manager objects bound to the given context. There are six
 * native modules and two view managers.
 */
package com.meituan.android.mrn.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.log.ReactLoggerModule;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.component.boxview.component.touchable.MBoxTouchableOpacityManager;
import com.meituan.android.mrn.component.boxview.module.MRNBoxModule;
import com.meituan.android.mrn.components.MRNProgressManager;
import com.meituan.android.mrn.downgrade.MRNDownGradeModule;

import java.util.Arrays;
import java.util.List;

/**
 * The container's own native modules and components, which every page gets.
 */
public class MRNCorePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The returned list has a fixed size, so callers can't add to it or remove from it. The
        // modules are listed here in the order the package yields them.
        return Arrays.<NativeModule>asList(
                new MRNPageRouter(reactContext),
                new MRNPreLoadModule(reactContext),
                new MRNABTestStrategyModule(reactContext),
                new MRNBoxModule(reactContext),
                new MRNDownGradeModule(reactContext),
                new ReactLoggerModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Only these two components are added; the boxview module above comes without the other
        // boxview views.
        return Arrays.<ViewManager>asList(
                new MBoxTouchableOpacityManager(),
                new MRNProgressManager());
    }
}
