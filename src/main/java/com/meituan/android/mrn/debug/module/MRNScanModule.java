/*
 * Lists every class name in the app's own dex file, builds each concrete NativeModule with
 * placeholder constructor arguments, and records its JS-facing name, its constants and its
 * @ReactMethod signatures. The work runs on a background thread. The promise resolves with a small
 * WritableMap keyed by module name. A fuller ScanResult2, which also holds KNB bridge names read
 * from a reflected static map, is serialized with Gson and written to a JSON file in app storage.
 * A class that fails to load or build is logged and skipped, so one bad module does not stop the
 * scan.
 */
package com.meituan.android.mrn.debug.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.titans.js.jshandler.JsHandler;
import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.views.view.ReactViewManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.soloader.SoLibraryLoader;
import com.sankuai.android.jarvis.JarvisThreads;

import dalvik.system.DexFile;

import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MRNScanModule extends ReactContextBaseJavaModule {

    /**
     * Kept so the worker thread can read the APK path, hand a Context to scanned constructors and
     * resolve the output file path.
     */
    private ReactApplicationContext mContext;

    /**
     * A scanned class must implement this to be reported; the bare interface itself is skipped.
     */
    public static final Class NATIVE_MODULE_CLASS = NativeModule.class;
    /**
     * This type and every subtype are excluded, so view managers never show up in the RN section
     * even though they are native modules.
     */
    public static final Class VIEW_MANAGER_CLASS = ViewManager.class;
    public static final Class KNB_BRIDGE_CLASS = JsHandler.class;

    public MRNScanModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        // JS reaches this module as NativeModules.MRNScan.
        return "MRNScan";
    }


    /**
     * Returns at once; the promise is settled later by the worker thread started below, after the
     * whole scan.
     */
    @ReactMethod
    public void scanNativeModule(final Promise promise) {
        // Loading every class and writing a file is slow, so the scan runs on its own named thread
        // instead of the bridge thread.
        JarvisThreads.newThread("mrn_scan_module", new Runnable() {
            @Override
            public void run() {
                // result collects the full report for the JSON file, while moduleMap is the
                // smaller answer sent through the promise.
                ScanResult2 result = new ScanResult2();

                WritableMap moduleMap = Arguments.createMap();
                try {
                    // Runs before the loop, so it is in place when Class.forName starts running
                    // static initialisers.
                    SoLibraryLoader.init(mContext, false);

                    // Opens the installed APK's dex content so the class names it contains can be
                    // listed.
                    DexFile dexFile = new DexFile(mContext.getPackageCodePath());
                    FLog.i("[MainActivity@getClassName]", "getPackageCodePath(): " + mContext.getPackageCodePath());

                    Enumeration<String> enumeration = dexFile.entries();
                    if (enumeration == null) {
                        Log.i("Corvin", "[MRNScanModule@run] enumeration: " + enumeration);
                        promise.reject("-1", "enumeration is null");
                    }

                    // Each entry is a fully qualified class name; the filters below keep only
                    // concrete NativeModule implementations that are not ViewManagers.
                    while (enumeration.hasMoreElements()) {
                        String className = enumeration.nextElement();
                        try {
                            // Class.forName also initialises the class, so a failing static
                            // initialiser lands in the outer per-class catch and that class is
                            // skipped.
                            Class moduleClass = Class.forName(className);
                            if (!NATIVE_MODULE_CLASS.isAssignableFrom(moduleClass)) {
                                continue;
                            }
                            if (NATIVE_MODULE_CLASS == moduleClass) {
                                continue;
                            }
                            if (VIEW_MANAGER_CLASS.isAssignableFrom(moduleClass) || VIEW_MANAGER_CLASS == moduleClass) {
                                continue;
                            }
                            // Abstract classes cannot be instantiated, so they are dropped before
                            // the constructor call.
                            if (Modifier.isAbstract(moduleClass.getModifiers())) {
                                continue;
                            }

                            ScanResult2.ModuleInfo info = new ScanResult2.ModuleInfo();
                            String moduleName;
                            try {
                                // getDeclaredConstructors returns constructors in no particular
                                // order, and only the first one returned is tried.
                                Constructor[] constructors = moduleClass.getDeclaredConstructors();
                                Constructor constructor = constructors[0];
                                // Lets private and package-private constructors be invoked.
                                constructor.setAccessible(true);
                                Class[] paramClasses = constructor.getParameterTypes();

                                // Builds one placeholder argument per parameter, in order, so the
                                // array matches the constructor's signature.
                                ArrayList paramValues = new ArrayList();
                                for (Class paramClass : paramClasses) {
                                    Object param;
                                    // Any Context parameter, ReactApplicationContext included,
                                    // gets the module's own context.
                                    if (Context.class.isAssignableFrom(paramClass)) {
                                        param = mContext;
                                    } else if (paramClass == int.class || paramClass == float.class
                                            || paramClass == double.class || paramClass == short.class
                                            || paramClass == long.class) {
                                        // Numeric primitive parameters all receive the boxed
                                        // Integer 0.
                                        param = 0;
                                    } else if (paramClass == boolean.class) {
                                        param = false;
                                    } else if (paramClass == UIManagerModule.ViewManagerResolver.class) {
                                        // Stub resolver that reports a single view name, RCTView,
                                        // served by a new ReactViewManager, so modules that need a
                                        // resolver can still be built.
                                        param = new UIManagerModule.ViewManagerResolver() {
                                            @Override
                                            public List<String> getViewManagerNames() {
                                                return Arrays.asList("RCTView");
                                            }

                                            @Override
                                            public ViewManager getViewManager(String name) {
                                                return new ReactViewManager();
                                            }
                                        };
                                    } else {
                                        // Interface types cannot be instantiated, so null is
                                        // passed; continue skips the shared add below, so the
                                        // parameter is not added twice.
                                        if (paramClass.isInterface()) {
                                            paramValues.add(null);
                                            continue;
                                        }
                                        // Any other type needs an accessible no-argument
                                        // constructor; if it has none, newInstance throws and the
                                        // catch below skips this module.
                                        param = paramClass.newInstance();
                                    }
                                    paramValues.add(param);
                                }
                                // If the constructor throws or the cast fails, control goes to the
                                // catch below, which logs the error and moves on to the next
                                // class.
                                NativeModule nativeModule = (NativeModule) constructor.newInstance(paramValues.toArray());

                                if (nativeModule instanceof BaseJavaModule) {
                                    BaseJavaModule srcModule = (BaseJavaModule) nativeModule;
                                    // Only each constant's name and the simple name of its runtime
                                    // type are recorded, never the value; for example, "version"
                                    // mapped to "1.0" becomes {name: version, type: String}, and a
                                    // null value gets type "null".
                                    Map<String, Object> constants = srcModule.getConstants();
                                    if (constants != null) {
                                        for (String name : constants.keySet()) {
                                            JsonObject object = new JsonObject();
                                            object.addProperty("name", name);
                                            object.addProperty("type", constants.get(name) == null
                                                    ? "null" : constants.get(name).getClass().getSimpleName());
                                            info.constants.add(object);
                                        }
                                    }
                                }

                                // The name comes from the live instance, so the report uses the
                                // JS-facing name, which can differ from the class name.
                                moduleName = nativeModule.getName();
                            } catch (Throwable e1) {
                                Log.e("Corvin", "[MRNScanModule@run] 1: " + moduleClass.getName() + " ," + Log.getStackTraceString(e1));
                                continue;
                            }
                            info.name = moduleName;
                            ArrayList<ScanResult2.MethodInfo> methods = new ArrayList<>();
                            // Only methods declared on this class are read, so @ReactMethod
                            // methods inherited from a superclass are not listed.
                            Method[] methodArray = moduleClass.getDeclaredMethods();
                            WritableArray array = Arguments.createArray();
                            for (Method method : methodArray) {
                                if (method.getAnnotation(ReactMethod.class) != null) {
                                    ScanResult2.MethodInfo methodInfo = new ScanResult2.MethodInfo();
                                    methodInfo.name = method.getName();
                                    methodInfo.returnType = method.getReturnType().getSimpleName();
                                    // Methods marked isBlockingSynchronousMethod are recorded as
                                    // not async; every other @ReactMethod is recorded as async.
                                    methodInfo.async = !method.getAnnotation(ReactMethod.class).isBlockingSynchronousMethod();
                                    ArrayList<String> parameterTypes = new ArrayList<>();
                                    for (Class clazz : method.getParameterTypes()) {
                                        parameterTypes.add(clazz.getSimpleName());
                                    }
                                    // The promise map gets each method's parameter types as one
                                    // string, for example "[String, Promise]", but not the method
                                    // name.
                                    array.pushString(parameterTypes.toString());
                                    methodInfo.parameterTypes = parameterTypes;
                                    methods.add(methodInfo);
                                }
                            }
                            info.methods = methods;
                            // Modules that report the same name overwrite each other's entry here,
                            // while addModule keeps both in the file report.
                            moduleMap.putArray(moduleName, array);
                            result.addModule(info);
                        } catch (Throwable e) {
                            Log.e("Corvin", "[MRNScanModule@run] 2: " + className + " : " + Log.getStackTraceString(e));
                        }
                    }
                    // The dex entries are no longer needed; the KNB lookup below reads a static
                    // map instead.
                    dexFile.close();

                    // KNB bridge names are the keys of the bridge registry's static map
                    Field sClassMapField = Class.forName("com.dianping.titans.js.g").getDeclaredField("METHOD_CLASS_MAP");
                    sClassMapField.setAccessible(true);
                    // The static field is read with a null receiver; only the names are stored,
                    // not the classes they map to.
                    HashMap<String, Class> sClassMap = (HashMap<String, Class>) sClassMapField.get(null);
                    for (String scheme : sClassMap.keySet()) {
                        ScanResult2.KnbEntry entry = new ScanResult2.KnbEntry();
                        entry.name = scheme;
                        result.addKnbEntry(entry);
                    }

                } catch (Throwable e) {
                    Log.e("Corvin", "[MRNScanModule@run] 3: " + Log.getStackTraceString(e));
                }

                // Resolved even when errors occurred above, so JS may receive a partial or empty
                // map rather than a rejection.
                promise.resolve(moduleMap);

                // The full report is logged and written only after the promise has resolved, so
                // the file may not exist yet when JS receives the map.
                String data = new Gson().toJson(result);
                FLog.i("Corvin", "[MRNScanModule@scanNativeModule]:" + data);

                try {
                    // The file sits in the mrn_default storage channel and is overwritten (append
                    // false) on every scan.
                    String fileName = CIPStorageCenter.requestFilePath(mContext, "mrn_default", "NativeModules.json").getAbsolutePath();
                    FLog.i("Corvin", "[MRNScanModule@scanNativeModule] fileName: " + fileName);
                    FileWriter writer = new FileWriter(fileName, false);
                    // The finally block closes the writer even if the write fails; IOExceptions
                    // are only printed, never reported to JS.
                    try {
                        writer.write(data);
                    } finally {
                        writer.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Gson writes this as {sections: {RN: [...], KNB: [...]}}; both lists are created in the
     * constructor, so the add methods always find their key.
     */
    public static class ScanResult2 {
        public HashMap<String, ArrayList<Object>> sections = new HashMap<>();

        public ScanResult2() {
            sections.put("RN", new ArrayList<Object>());
            sections.put("KNB", new ArrayList<Object>());
        }

        public void addKnbEntry(KnbEntry entry) {
            sections.get("KNB").add(entry);
        }

        public void addModule(ModuleInfo moduleInfo) {
            sections.get("RN").add(moduleInfo);
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }

        public static class KnbEntry {
            public String name;

            /**
             * Hashes only on name, matching equals, so name must be set before an entry goes into
             * a hash-based collection.
             */
            @Override
            public int hashCode() {
                return name.hashCode();
            }

            @Override
            public boolean equals(Object obj) {
                if (obj instanceof KnbEntry) {
                    return TextUtils.equals(((KnbEntry) obj).name, name);
                } else {
                    return false;
                }
            }

            @Override
            public String toString() {
                return new Gson().toJson(this);
            }
        }

        public static class ModuleInfo {
            public String name;
            public ArrayList<MethodInfo> methods;
            public ArrayList<String> names = new ArrayList<>();
            /**
             * Filled from getConstants with name/type pairs; it is a JsonArray, so Gson emits it
             * as a JSON array.
             */
            public JsonArray constants = new JsonArray();

            /**
             * Hashes only on name, matching equals, so name must be set before the object goes
             * into a hash-based collection.
             */
            @Override
            public int hashCode() {
                return name.hashCode();
            }

            @Override
            public boolean equals(Object obj) {
                if (obj instanceof ModuleInfo) {
                    return TextUtils.equals(((ModuleInfo) obj).name, name);
                } else {
                    return false;
                }
            }

            @Override
            public String toString() {
                return new Gson().toJson(this);
            }

        }

        public static class MethodInfo {
            public String name;
            public ArrayList<String> parameterTypes;
            public String returnType;
            public boolean async = false;

            @Override
            public String toString() {
                return new Gson().toJson(this);
            }
        }
    }

}
