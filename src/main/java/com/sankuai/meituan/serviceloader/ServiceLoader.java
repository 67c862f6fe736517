/*
 * Maps service interface names to implementation class names, using a fixed table written in code,
 * and creates instances of those classes on request. The table is filled lazily. Every lookup
 * first calls the synchronized ensureLoaded, which runs registerServices and then
 * registerPlaceholderClasses once, puts empty maps in place of any map left null, and then raises
 * the initialized flag. loadInstancesWithArgs narrows the table to one interface, and optionally
 * to one key, then passes each class name to InstanceFactory with the application context's class
 * loader, or with this class's own loader when no context was set. init and initAsync only record
 * the context and error listener before forcing the load; load and instantiation failures go to
 * that listener and are dropped when none was given.
 */
package com.sankuai.meituan.serviceloader;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class ServiceLoader {
    /**
     * Class names added by registerPlaceholderClasses, each mapped to Void.class. The field is
     * package-private, so other classes in this package can read it. It is volatile because it is
     * assigned inside the one-time load and may be read on other threads; after ensureLoaded it is
     * never null.
     */
    static volatile Map<String, Object> placeholderClasses;
    /**
     * Set by setContext to the application context. Only its class loader is used, through
     * resolveClassLoader. It stays null until setContext gets a context whose application context
     * is non-null.
     */
    private static Context appContext;
    /**
     * Outer key is an interface's fully qualified class name; the inner map goes from a lookup key
     * to an implementation class name. registerServices builds it, and ensureLoaded guarantees it
     * is non-null afterwards, so getServiceEntries can call get on it without a check.
     */
    private static volatile Map<String, Map<String, String>> services;
    /**
     * Created on the first runAsync call and reused for every later task, so repeated initAsync
     * calls share one executor instead of creating a new one each time.
     */
    private static ExecutorService executor;
    /**
     * Reads the volatile flag without taking the class lock, so any thread can check it without
     * waiting on a load in progress. It becomes true even when loading threw, because ensureLoaded
     * sets it after catching the failure.
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Holds the last non-null listener passed to init or initAsync. A later null argument keeps
     * the earlier listener rather than clearing it.
     */
    private static ErrorListener errorListener;
    /**
     * Written only as the last step of ensureLoaded, after both maps are non-null, and never
     * reset, so the registration body runs at most once while this class stays loaded.
     */
    private static volatile boolean initialized = false;

    /**
     * Stores the application context, not the context passed in. A null context, or one whose
     * getApplicationContext returns null, leaves any earlier value untouched. Loading does not
     * read the context, so calling this after the table is loaded still changes the class loader
     * used by later loadInstancesWithArgs calls.
     */
    public static void setContext(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Builds a fresh copy two levels deep: the outer map and each inner map are new HashMaps, so
     * callers can change the result without touching the table, while the class name strings are
     * shared. An inner value of null is copied as an empty map. For example, the result's entry
     * for com.sankuai.meituan.kernel.net.INetFactory is a new one-entry map from "kernel" to its
     * INetFactoryImpl class name.
     */
    public static Map<String, Map<String, String>> getServices() {
        ensureLoaded();
        Map<String, Map<String, String>> result = new HashMap<>();
        if (services != null && !services.isEmpty()) {
            for (Map.Entry<String, Map<String, String>> entry : services.entrySet()) {
                Map<String, String> value = new HashMap<>();
                if (entry.getValue() != null) {
                    value.putAll(entry.getValue());
                }
                result.put(entry.getKey(), value);
            }
        }
        return result;
    }

    /**
     * Returns as soon as the task is submitted; init then runs on the executor thread. A lookup
     * made before that task finishes does not see a half-filled table: every lookup calls the
     * static synchronized ensureLoaded, so it either waits for the background load or performs the
     * load itself.
     */
    public static void initAsync(final Context context, final ErrorListener errorListener) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                ServiceLoader.init(context, errorListener);
            }
        });
    }

    /**
     * Static synchronized, so it locks on ServiceLoader.class. When several threads arrive first,
     * only one runs the registration; the others block and then return at the flag check. Any
     * Throwable from registration is reported rather than rethrown, and the flag is still set, so
     * later calls never retry the load.
     */
    private static synchronized void ensureLoaded() {
        if (initialized) {
            return;
        }

        // The order matters: if registerServices throws, registerPlaceholderClasses does not run,
        // and the placeholder map is then replaced with an empty one below.
        try {
            registerServices();
            registerPlaceholderClasses();
        } catch (Throwable ex) {
            reportError(new RuntimeException("ServiceLoader fail to load meta info.", ex));
        }

        // Replaces a null map with an empty map so that callers of ensureLoaded can use both maps
        // without null checks, even after a failed registration.
        if (services == null) {
            services = Collections.emptyMap();
        }
        if (placeholderClasses == null) {
            placeholderClasses = Collections.emptyMap();
        }

        // Comes after both maps are assigned. The volatile write makes those assignments visible
        // to threads that later read the flag through isInitialized.
        initialized = true;
    }

    /**
     * Stores the listener before loading, so failures during this load already reach it. Once the
     * table is loaded, calling init again only updates the listener and the context; the table is
     * not rebuilt.
     */
    public static void init(Context context, ErrorListener errorListener) {
        if (errorListener != null) {
            ServiceLoader.errorListener = errorListener;
        }
        setContext(context);
        ensureLoaded();
    }

    /**
     * Called once per loadInstancesWithArgs call, so it reflects the most recent setContext.
     * Without a context it uses the class loader that loaded ServiceLoader.
     */
    private static ClassLoader resolveClassLoader() {
        return appContext == null ? ServiceLoader.class.getClassLoader() : appContext.getClassLoader();
    }

    /**
     * Chooses between all implementations and a single one. With interface
     * com.meituan.android.mrn.config.IMRNConfigProvider and key "mrn-core", the result is a
     * singleton map from "mrn-core" to MRNCoreConfigProvider. With a null or empty key, all three
     * entries come back. With an unknown key such as "x", or an interface missing from the table,
     * the result is an immutable empty map.
     */
    private static Map<String, String> getServiceEntries(String interfaceName, String key) {
        ensureLoaded();
        Map<String, String> interfaceEntries;
        interfaceEntries = services.get(interfaceName);
        if (interfaceEntries == null || interfaceEntries.isEmpty()) {
            return Collections.emptyMap();
        }
        // TextUtils.isEmpty treats both null and "" as empty. In that case the table's own inner
        // map is returned, not a copy; loadInstancesWithArgs only iterates over it.
        if (TextUtils.isEmpty(key)) {
            return interfaceEntries;
        }
        String impl = interfaceEntries.get(key);
        // A key that is absent gives null from get, which is caught here together with an empty
        // class name.
        if (TextUtils.isEmpty(impl)) {
            return Collections.emptyMap();
        }
        return Collections.singletonMap(key, impl);
    }

    public static <T> List<T> loadInstances(Class<T> interfaceClass, String key) {
        // The explicit Object[] cast passes null as the varargs array itself, rather than a
        // one-element array holding null, so InstanceFactory receives args as null.
        return loadInstancesWithArgs(interfaceClass, key, (Object[]) null);
    }

    public static <T> List<T> getServices(Class<T> interfaceClass, String key) {
        // Same result as loadInstances; it only offers another name for the call.
        return loadInstances(interfaceClass, key);
    }

    public static <T> List<T> getServices(Class<T> interfaceClass, String key, Object[] args) {
        // Passes args through unchanged as the varargs array.
        return loadInstancesWithArgs(interfaceClass, key, args);
    }

    /**
     * Each call creates new instances; no instance is cached or reused between calls. The result
     * follows the HashMap's iteration order, not the order of registration. Failed entries are
     * reported and skipped, so the list can be shorter than the number of matching entries. The
     * empty-result returns are immutable lists, while a non-empty result is a mutable ArrayList.
     */
    @Deprecated
    public static <T> List<T> loadInstancesWithArgs(Class<T> interfaceClass, String key, Object... args) {
        // A null interface returns an immutable empty list without triggering a load, because
        // getServiceEntries is never reached.
        if (interfaceClass == null) {
            return Collections.emptyList();
        }
        Map<String, String> entries = getServiceEntries(interfaceClass.getName(), key);
        // Covers both an interface with no table entry and a key that did not match.
        if (entries.isEmpty()) {
            return Collections.emptyList();
        }

        // Sized to the matching entry count, which is an upper bound on the number of successful
        // instances.
        ArrayList<T> result = new ArrayList<>(entries.size());
        ClassLoader cl = resolveClassLoader();
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String className = entry.getValue();
            // Skips entries whose class name is null or empty, so InstanceFactory never receives
            // one.
            if (TextUtils.isEmpty(className)) {
                continue;
            }
            // args is null when the call comes through loadInstances or the two-argument
            // getServices; how it selects a constructor is decided inside InstanceFactory.
            Object instance = InstanceFactory.createInstance(cl, className, args);
            // Only a null return counts as failure here. It is reported with the entry's key and
            // class name, and the loop moves on to the next entry, so one bad entry does not empty
            // the whole result.
            if (instance == null) {
                reportError(new Exception("serviceloader fail to create instance for key=" + entry.getKey() + " className=" + className));
                continue;
            }
            // Because of type erasure, this cast is unchecked and performs no type test at this
            // point.
            result.add((T) instance);
        }
        return result;
    }

    /**
     * The executor is created on first use and reused afterwards. The Future returned by submit is
     * discarded, so an exception thrown by the task stays inside that Future and is not seen by
     * the caller.
     */
    private static void runAsync(Runnable r) {
        if (executor == null) {
            // "service_loader" is the name passed to Jarvis.newSingleThreadExecutor when the
            // executor is created.
            executor = Jarvis.newSingleThreadExecutor("service_loader");
        }
        executor.submit(r);
    }

    /**
     * Package-private so other classes in this package can send errors through the same listener.
     * It does nothing when no listener is set, and it runs on the calling thread, which for
     * initAsync is the executor thread.
     */
    static void reportError(Throwable ex) {
        if (errorListener != null) {
            errorListener.onError(ex);
        }
    }

    // Maps each interface class name to its implementation class names by key.
    private static void registerServices(){
        // The field is replaced before the inner maps are filled; readers still see only the
        // finished table, because every lookup passes through the lock in ensureLoaded. The 51 is
        // a capacity hint, not a limit. Each block below assigns a new HashMap to servicesWithName
        // before its puts, so maps that are already registered are never changed by later blocks.
        services = new HashMap<>(51);
        {
            // Keys here are the strings matched exactly by getServiceEntries. For example,
            // loadInstances(BaseJsHandler, "MRN.toast") creates only MRNToastJsHandler, while a
            // null key creates every handler in this map.
            Map<String, String> servicesWithName = new HashMap<>(43);
            {
                servicesWithName.put("MRN.callNativeModules", "com.meituan.android.mrn.knb.CallNativeModuleJsHandler");
                servicesWithName.put("MRN.closePage", "com.meituan.android.mrn.module.jshandler.PageCloseJsHandler");
                servicesWithName.put("MRN.currentSNTPTimeInterval", "com.meituan.android.mrn.module.jshandler.SNTPTimeJsHandler");
                servicesWithName.put("MRN.getABStrategy", "com.meituan.android.mrn.module.jshandler.ABTestStrategyJsHandler");
                servicesWithName.put("MRN.getBundleInfo", "com.meituan.android.mrn.module.jshandler.MRNInfoJsHandler");
                servicesWithName.put("MRN.listContainers", "com.meituan.android.mrn.module.jshandler.pageRouter.ListContainersHandler");
                servicesWithName.put("MRN.lxTrack", "com.meituan.android.mrn.module.jshandler.StatisticsJsHandler");
                servicesWithName.put("MRN.mapi", "com.meituan.android.mrn.module.jshandler.MapiRequestJsHandler");
                servicesWithName.put("MRN.openPage", "com.meituan.android.mrn.module.jshandler.pageRouter.OpenUrlWithResultCustomHandler");
                servicesWithName.put("MRN.preLoadByPageURL", "com.meituan.android.mrn.module.jshandler.MRNDeepPreLoadJsHandler");
                servicesWithName.put("MRN.registerHorn", "com.meituan.android.mrn.module.jshandler.RegisterHornJsHandler");
                servicesWithName.put("MRN.request", "com.meituan.android.mrn.module.jshandler.RequestJSHandler");
                servicesWithName.put("MRN.switchPage", "com.meituan.android.mrn.module.jshandler.pageRouter.SwitchPageJsHandler");
                servicesWithName.put("MRN.toast", "com.meituan.android.mrn.module.jshandler.MRNToastJsHandler");
                servicesWithName.put("ffp.webview_trace", "com.meituan.android.common.weaver.dev.tracer.FFPTrace");
                servicesWithName.put("getAccessibilityStatus", "com.dianping.titans.js.jshandler.GetAccessibilityStatusJsHandler");
                servicesWithName.put("getOfflineBundle", "com.dianping.titans.offline.bridge.GetOfflineBundleJsHandler");
                servicesWithName.put("location.getLocationFingerprint", "com.meituan.android.common.locate.util.LocationFingerprintJsHandler");
                servicesWithName.put("location.getLocationFingerprintWithGzip", "com.meituan.android.common.locate.util.LocationFingerprintWithGzipJsHandler");
                servicesWithName.put("meituan.getUIConfig", "com.meituan.passport.jsbridge.UIConfigJSHandler");
                servicesWithName.put("privacy.getHistories", "com.meituan.android.privacy.histories.PrivacyHistoriesJsHandler");
                servicesWithName.put("speechAsr.endRecognize", "com.meituan.ai.speech.sdk.knb.JsStopRecogHandler");
                servicesWithName.put("speechAsr.getSpeechSDKInfo", "com.meituan.ai.speech.sdk.knb.JsSDKInfoHandler");
                servicesWithName.put("speechAsr.init", "com.meituan.ai.speech.sdk.knb.JsInitSpeechRecognizerHandler");
                servicesWithName.put("speechAsr.startRecognize", "com.meituan.ai.speech.sdk.knb.JsStartRecogHandler");
                servicesWithName.put("unregisterServiceWorker", "com.dianping.titans.offline.bridge.UnregisterServiceWorkerJsHandler");
                servicesWithName.put("uuid.getoaid", "com.meituan.android.common.unionid.oneid.OaidJsHandler");
                servicesWithName.put("yoda.getSensorData", "com.meituan.android.yoda.bridge.knb.GetSensorDataJsHandler");
                servicesWithName.put("yoda.resizeDialogVerifySize", "com.meituan.android.yoda.bridge.knb.PopWindowResizeJsHandler");
                servicesWithName.put("yoda.startPickSensorData", "com.meituan.android.yoda.bridge.knb.StartPickSensorDataJsHandler");
                servicesWithName.put("yoda.stopPickSensorData", "com.meituan.android.yoda.bridge.knb.StopPickSensorDataJsHandler");
                servicesWithName.put("yoda.useMobileNetRequest", "com.meituan.android.yoda.bridge.knb.UseMobileNetRequestJsHandler");
                servicesWithName.put("yoda.yodaInfo", "com.meituan.android.yoda.bridge.knb.YodaInfoJsHandler");
            }
            // The outer key is the interface's fully qualified name, because loadInstancesWithArgs
            // looks entries up with interfaceClass.getName(). A class with a different name finds
            // nothing here.
            services.put("com.dianping.titans.js.jshandler.BaseJsHandler", servicesWithName);

            // Reassigning the local variable leaves the map just registered untouched, since
            // services keeps its own reference to that map.
            servicesWithName = new HashMap<>(3);
            {
                servicesWithName.put("container", "com.meituan.android.mrn.monitor.MRNCIPSBusinessCleaner");
                servicesWithName.put("logan", "com.dianping.networklog.LoganCIPSBusinessCleaner");
            }
            services.put("com.meituan.android.cipstorage.CIPSBusinessCleaner", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                // This implementation class name also appears in registerPlaceholderClasses.
                servicesWithName.put("light_blue", "com.meituan.android.common.aidata.lightblue.LightBlueImpl");
            }
            services.put("com.meituan.android.common.aidata.lightblue.ILightBlue", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                servicesWithName.put("MSCDevFFPReportListener", "com.meituan.msc.dev.performance.MSCDevFFPReportListener");
            }
            services.put("com.meituan.android.common.weaver.interfaces.ffp.FFPReportListener", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                servicesWithName.put("ffp", "com.meituan.android.common.weaver.impl.utils.FFPTopPageImpl");
            }
            services.put("com.meituan.android.common.weaver.interfaces.ffp.IFFPTopPage", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                servicesWithName.put("ConfigInit", "com.meituan.android.httpdns.business.ConfigInitImpl");
            }
            services.put("com.meituan.android.httpdns.IConfigInit", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                servicesWithName.put("DnsListener", "com.meituan.android.httpdns.business.DefaultDnsListener");
            }
            services.put("com.meituan.android.httpdns.IDnsListener", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                servicesWithName.put("mrn.babel.report", "com.meituan.android.mrn.services.MrnBabelReportService");
            }
            services.put("com.meituan.android.mrn.base.service.IMrnService", servicesWithName);

            servicesWithName = new HashMap<>(3);
            {
                servicesWithName.put("mrn", "com.meituan.android.mrn.debug.DebugConfigProvider");
                servicesWithName.put("mrn-core", "com.meituan.android.mrn.module.MRNCoreConfigProvider");
                servicesWithName.put("rnstastics", "com.meituan.android.common.mrn.analytics.library.RNStasticsConfigProvider");
            }
            services.put("com.meituan.android.mrn.config.IMRNConfigProvider", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                servicesWithName.put("mrn-debug", "com.meituan.android.mrn.debug.MRNDebugPanelPackage");
            }
            services.put("com.meituan.android.mrn.shell.MRNReactPackageInterface", servicesWithName);

            // Nineteen entries under one interface. Asking for ICsi with a null key creates all of
            // them in a single call; a key such as "IMap" creates just one.
            servicesWithName = new HashMap<>(2);
            {
                servicesWithName.put("IRouter", "com.meituan.banma.router.nativecore.RouterImpl");
                servicesWithName.put("IStorage", "com.meituan.banma.starfire.csi.StorageImpl");
                servicesWithName.put("ISystem", "com.meituan.banma.starfire.csi.SystemImpl");
                servicesWithName.put("IDevice", "com.meituan.banma.starfire.csi.DeviceImpl");
                servicesWithName.put("INetwork", "com.meituan.banma.starfire.csi.NetworkImpl");
                servicesWithName.put("ICommon", "com.meituan.banma.starfire.csi.CommonImpl");
                servicesWithName.put("IUser", "com.meituan.banma.starfire.csi.UserImpl");
                servicesWithName.put("ILbs", "com.meituan.banma.starfire.csi.LbsImpl");
                servicesWithName.put("IContainer", "com.meituan.banma.starfire.csi.ContainerImpl");
                servicesWithName.put("IFile", "com.meituan.banma.starfire.csi.FileImpl");
                servicesWithName.put("IPermission", "com.meituan.banma.starfire.csi.PermissionImpl");
                servicesWithName.put("IMutualCommon", "com.meituan.banma.starfire.csi.MutualCommonImpl");
                servicesWithName.put("IMedia", "com.meituan.banma.starfire.csi.MediaImpl");
                servicesWithName.put("IShare", "com.meituan.banma.starfire.csi.ShareImpl");
                servicesWithName.put("IIm", "com.meituan.banma.starfire.csi.ImImpl");
                servicesWithName.put("IMap", "com.meituan.banma.starfire.csi.MapImpl");
                servicesWithName.put("IVoice", "com.meituan.banma.starfire.csi.VoiceImpl");
                servicesWithName.put("IContact", "com.meituan.banma.starfire.csi.ContactImpl");
                servicesWithName.put("IHelmet", "com.meituan.banma.starfire.csi.HelmetImpl");
            }
            services.put("com.meituan.banma.csi.annotation.ICsi", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                servicesWithName.put("INCLog", "com.meituan.banma.nativecore.NCLogImpl");
            }
            services.put("com.meituan.banma.nativecore.INCLog", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                servicesWithName.put("INCMonitor", "com.meituan.banma.nativecore.NCMonitorImpl");
            }
            services.put("com.meituan.banma.nativecore.INCMonitor", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                servicesWithName.put("INCStorage", "com.meituan.banma.nativecore.NCStorageImpl");
            }
            services.put("com.meituan.banma.nativecore.INCStorage", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                servicesWithName.put("INCUserInfo", "com.meituan.banma.nativecore.NCUserImpl");
            }
            services.put("com.meituan.banma.nativecore.INCUser", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                // The key and the simple class name here are the same string, but only the key
                // takes part in matching.
                servicesWithName.put("SFRouterSchemeDefine", "com.meituan.banma.starfire.router.SFRouterSchemeDefine");
            }
            services.put("com.meituan.banma.router.base.define.ISchemeDefine", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                // These keys are compared as literal strings, for example "TYPE_MRN"; they are not
                // resolved as constants.
                servicesWithName.put("TYPE_H5", "com.meituan.banma.starfire.router.DynH5PageHandler");
                servicesWithName.put("TYPE_MMP", "com.meituan.banma.starfire.router.DynMSCHandler");
                servicesWithName.put("TYPE_MRN", "com.meituan.banma.starfire.router.DynMRNHandler");
                servicesWithName.put("TYPE_DIALOG", "com.meituan.banma.starfire.router.DynDialogHandler");
            }
            services.put("com.meituan.banma.router.base.ui.RouteHandler", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                // Keys are used exactly as written. Here each class name ends in "$$" followed by
                // its own key, which is a binary-style nested class name passed to InstanceFactory
                // unchanged.
                servicesWithName.put("7dd44e02881b8beec03c99b08872754e", "com.meituan.banma.routeconfig.scanner.RouteCollector$$7dd44e02881b8beec03c99b08872754e");
                servicesWithName.put("qrscancodeinput", "com.meituan.banma.routeconfig.scanner.RouteCollector$$qrscancodeinput");
            }
            services.put("com.meituan.banma.routerconfig.processor.IRouteConfigCollector", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                servicesWithName.put("ffp", "com.meituan.android.common.weaver.impl.rfc.MetricsFFPImpl");
            }
            services.put("com.meituan.metrics.MetricsFFPProvider", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                // This key is an opaque string that must be matched exactly; nothing in this class
                // derives it.
                servicesWithName.put("948310208c7f4d4d", "com.meituan.msc.dev.impl.WebViewRenderProcessGoneImpl");
            }
            services.put("com.meituan.msc.common.lib.IWebViewRenderProcessGone", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                servicesWithName.put("mscPreloadBiz", "com.meituan.msc.modules.preload.MSCPreloadBizImpl");
            }
            services.put("com.meituan.msc.common.lib.preload.IMSCPreloadBiz", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                servicesWithName.put("test_msc_app_lifecycle", "com.meituan.msc.dev.devtools.TestMSCAppLifecycleObserver");
            }
            services.put("com.meituan.msc.modules.api.appLifecycle.MSCAppLifecycleObserver", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                servicesWithName.put("msc_location_loader_creator", "com.meituan.msc.modules.api.location.MSCLocationLoader");
            }
            services.put("com.meituan.msc.modules.api.location.MSCLocationLoaderCreator", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                servicesWithName.put("msc_devtools_provider", "com.meituan.msc.dev.devtools.debugger.DevToolsProvider");
            }
            services.put("com.meituan.msc.modules.devtools.IDevToolsProvider", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                servicesWithName.put("msc_performance_provider", "com.meituan.msc.dev.performance.PerformanceProvider");
            }
            services.put("com.meituan.msc.modules.devtools.IPerformanceManagerProvider", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                servicesWithName.put("mock_location_loader_creator", "com.meituan.msc.dev.automator.mocklocation.MockLocationLoaderCreator");
            }
            services.put("com.meituan.msc.modules.devtools.automator.IMockLocationLoaderCreator", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                servicesWithName.put("IMSCLibraryInterface", "com.meituan.msc.core.IMSCLibraryInterfaceImpl");
            }
            services.put("com.meituan.msc.modules.manager.IMSCLibraryInterface", servicesWithName);

            servicesWithName = new HashMap<>(3);
            {
                // Two renderer creators under one interface. A key of "mp-native" or
                // "react-native" picks one of them, and a null key returns both, in HashMap order.
                servicesWithName.put("mp-native", "com.meituan.msc.render.rn.MPRendererCreator");
                servicesWithName.put("react-native", "com.meituan.msc.render.rn.RNRendererCreator");
            }
            services.put("com.meituan.msc.modules.page.render.IRendererCreator", servicesWithName);

            // The largest group. Calling loadInstances for IMsiApi with a null key tries to create
            // every class listed here and reports each one that fails.
            servicesWithName = new HashMap<>(178);
            {
                servicesWithName.put("CipherApi", "com.meituan.msi.api.cipher.CipherApi");
                servicesWithName.put("FileSystemManager", "com.meituan.msi.api.file.FileApi");
                servicesWithName.put("IClearAppAllStorage", "com.meituan.msi.addapter.storage.IClearAppAllStorage");
                servicesWithName.put("IGetDiskInfo", "com.meituan.msi.api.diskinfo.IGetDiskInfo");
                servicesWithName.put("IJumpToLauncher", "com.meituan.msi.api.jumptolauncher.IJumpToLauncher");
                servicesWithName.put("IMSIFingerprintInterface", "com.meituan.msi.addapter.fingerprint.IMSIFingerprint");
                servicesWithName.put("IMsiScanCode", "com.meituan.msi.api.scancode.IMsiScanCode");
                servicesWithName.put("IMsiScanImage", "com.meituan.msi.api.scanimage.IMsiScanImage");
                // "IShare" is also a key under ICsi above. Keys are scoped per interface map, so
                // the two entries do not clash and resolve to different classes.
                servicesWithName.put("IShare", "com.meituan.msi.addapter.share.IShare");
                servicesWithName.put("MsiPrivateApi", "com.meituan.msi.api.msiprivate.MsiFeConfigApi");
                servicesWithName.put("PageResult", "com.meituan.msi.api.result.PageResultApi");
                servicesWithName.put("PathConvertApi", "com.meituan.msi.api.convert.PathConvertApi");
                servicesWithName.put("Record", "com.meituan.msi.api.record.RecordApi");
                servicesWithName.put("accelerometer", "com.meituan.msi.api.accelerometer.AccelerometerApi");
                servicesWithName.put("accessibility", "com.meituan.msi.api.accessibility.AccessibilityApi");
                servicesWithName.put("actionsheet", "com.meituan.msi.api.dialog.ActionSheetApi");
                servicesWithName.put("addPhoneContact", "com.meituan.msi.api.contact.AddPhoneContactApi");
                servicesWithName.put("addPinShortcutApi", "com.meituan.msi.api.shortcut.ShortcutApi");
                servicesWithName.put("address", "com.meituan.msi.api.address.ChooseAddress");
                servicesWithName.put("alita", "com.meituan.msi.api.Alita.AlitaApi");
                servicesWithName.put("audio", "com.meituan.msi.api.audio.AudioApi");
                servicesWithName.put("audioDevice", "com.meituan.msi.api.audio.AudioDeviceChangeApi");
                servicesWithName.put("authorize", "com.meituan.msi.api.authorize.AuthorizeApi");
                servicesWithName.put("batterOptimizations", "com.meituan.msi.api.batteryinfo.BatteryOptimizationsApi");
                servicesWithName.put("batteryinfo", "com.meituan.msi.api.batteryinfo.GetBatteryInfoApi");
                servicesWithName.put("calendar", "com.meituan.msi.api.calendar.CalendarApi");
                servicesWithName.put("canIUse", "com.meituan.msi.api.caniuse.CanIUseApi");
                servicesWithName.put("captureScreen", "com.meituan.msi.api.capturescreen.CaptureScreenApi");
                servicesWithName.put("chooseContact", "com.meituan.msi.api.contact.ChooseContactApi");
                servicesWithName.put("chooseLocation_default_impl", "com.meituan.msi.api.location.ChooseLocationApi");
                servicesWithName.put("clipboard", "com.meituan.msi.api.clipboard.ClipboardApi");
                servicesWithName.put("compass", "com.meituan.msi.api.compass.CompassApi");
                servicesWithName.put("component_canvas", "com.meituan.msi.api.component.canvas.MsiCanvasViewApi");
                servicesWithName.put("customSampling", "com.meituan.msi.api.report.CustomSamplingApi");
                servicesWithName.put("devicemotion", "com.meituan.msi.api.devicemotion.DeviceMotionApi");
                // Several keys end in "_new"; matching is exact, so "download" alone would not
                // find this entry.
                servicesWithName.put("download_new", "com.sankuai.meituan.kernel.net.msi.DownloadApi");
                servicesWithName.put("fingerprintData", "com.meituan.msi.api.fingerprint.DeviceFingerprintDataApi");
                servicesWithName.put("getcachelocation", "com.meituan.msi.location.api.GetCacheLocation");
                servicesWithName.put("gyroscope", "com.meituan.msi.api.gyroscope.GyroscopeApi");
                servicesWithName.put("headSet", "com.meituan.msi.api.audio.HeadsetApi");
                servicesWithName.put("horn", "com.meituan.android.common.horn.msi.HornMSIBridge");
                servicesWithName.put("hornApi", "com.meituan.msi.api.horn.HornApi");
                servicesWithName.put("image", "com.meituan.msi.api.image.ImageApi");
                servicesWithName.put("imbz_getAllAtMeInfoList", "com.meituan.banma.im_bz.service.msi.getallatmeinfolist.GetAllAtMeInfoList");
                servicesWithName.put("imbz_getIMStandardUnreadCount", "com.meituan.banma.im_bz.service.msi.std.GetStdImUnreadCount");
                servicesWithName.put("imbz_getOrderIMUnreadCount", "com.meituan.banma.im_bz.service.msi.getorderimunreadcount.GetOrderIMUnreadCount");
                servicesWithName.put("imbz_getStarFireIMUnreadCount", "com.meituan.banma.im_bz.service.msi.sf.GetSFImUnreadCount");
                servicesWithName.put("imbz_openImSession", "com.meituan.banma.im_bz.service.msi.openimsession.OpenIMSession");
                servicesWithName.put("isAppsInstalled", "com.meituan.msi.api.appsinstalled.IsAppsInstalledApi");
                servicesWithName.put("jumptolink", "com.meituan.msi.api.router.JumpToLink");
                servicesWithName.put("location", "com.meituan.msi.api.location.LocationApi");
                servicesWithName.put("logan", "com.meituan.msi.api.Logan.LoganAPI");
                servicesWithName.put("media", "com.meituan.msi.api.video.MediaAPI");
                servicesWithName.put("modal", "com.meituan.msi.api.dialog.ModalApi");
                servicesWithName.put("mrn_msi_preDownload", "com.meituan.android.mrn.module.msi.api.predownload.MSIPreDownloadApi");
                servicesWithName.put("mscEmbed", "com.meituan.msc.modules.api.msi.embed.MSCMsiEmbedApi");
                servicesWithName.put("mscRouteMapping", "com.meituan.msc.modules.api.RouteMappingModule");
                servicesWithName.put("mscSinkModeDemoView", "com.meituan.msc.dev.test.component.MSCDemoViewApi");
                servicesWithName.put("msc_FileProtocolApi", "com.meituan.msc.modules.api.msi.api.FileApi");
                servicesWithName.put("msc_appInfo", "com.meituan.msc.modules.api.msi.api.AppInfoApi");
                servicesWithName.put("msc_background", "com.meituan.msc.modules.api.msi.api.BackgroundApi");
                servicesWithName.put("msc_component_cover_image_view", "com.meituan.msc.modules.api.msi.components.CoverImageApi");
                servicesWithName.put("msc_component_cover_scroll_view", "com.meituan.msc.modules.api.msi.components.CoverScrollViewApi");
                servicesWithName.put("msc_component_cover_view", "com.meituan.msc.modules.api.msi.components.CoverTextViewApi");
                servicesWithName.put("msc_component_web_view", "com.meituan.msc.modules.api.msi.webview.WebViewComponentApi");
                servicesWithName.put("msc_font_face", "com.meituan.msc.modules.api.msi.api.FontApi");
                servicesWithName.put("msc_initialCache", "com.meituan.msc.modules.api.msi.api.InitialCacheApi");
                servicesWithName.put("msc_keyboardApi", "com.meituan.msc.modules.api.msi.api.KeyboardApi");
                servicesWithName.put("msc_menu_button", "com.meituan.msc.modules.api.MenuButton.MenuButtonApi");
                servicesWithName.put("msc_miniprogram", "com.meituan.msc.modules.api.msi.navigation.MiniProgramApi");
                servicesWithName.put("msc_navigation", "com.meituan.msc.modules.api.msi.navigation.NavigationApi");
                servicesWithName.put("msc_navigation_bar", "com.meituan.msc.modules.api.msi.api.NavigationBarApi");
                servicesWithName.put("msc_pageApi", "com.meituan.msc.modules.api.msi.api.BeforeUnloadApi");
                servicesWithName.put("msc_pageScrollTo", "com.meituan.msc.modules.api.msi.api.ui.PageScrollApi");
                servicesWithName.put("msc_preload", "com.meituan.msc.modules.api.msi.preload.PreloadApi");
                servicesWithName.put("msc_pullDownRefresh", "com.meituan.msc.modules.api.msi.api.PullDownRefreshApi");
                servicesWithName.put("msc_reportBizTagsApi", "com.meituan.msc.modules.api.msi.api.ReportBizTagsApi");
                servicesWithName.put("msc_requestPrefetch", "com.meituan.msc.modules.api.network.RequestPrefetchApi");
                servicesWithName.put("msc_sharemenu", "com.meituan.msc.modules.api.msi.api.ShareMenuApi");
                servicesWithName.put("msc_tabbar", "com.meituan.msc.modules.api.msi.tabbar.TabBarApi");
                servicesWithName.put("msc_transition", "com.meituan.msc.modules.api.msi.api.TransitionApi");
                servicesWithName.put("msc_updateManagerApi", "com.meituan.msc.modules.api.msi.api.UpdateManagerApi");
                servicesWithName.put("msi-keyboard", "com.meituan.msi.api.keyboard.KeyboardApi");
                servicesWithName.put("msiSendSMS", "com.meituan.msi.api.sendmessage.SendSMSApi");
                servicesWithName.put("msi_AppStatusApi", "com.meituan.msi.api.appstatus.AppStatusApi");
                servicesWithName.put("msi_IChooseLocation", "com.meituan.msi.addapter.location.IChooseLocation");
                servicesWithName.put("msi_IGetCityById", "com.meituan.msi.addapter.city.IGetCityById");
                servicesWithName.put("msi_IGetCityByIdSync", "com.meituan.msi.addapter.city.IGetCityByIdSync");
                servicesWithName.put("msi_IPickCity", "com.meituan.msi.addapter.pickcity.IPickCity");
                servicesWithName.put("msi_component_input", "com.meituan.msi.api.component.input.InputApi");
                servicesWithName.put("msi_component_textArea", "com.meituan.msi.api.component.textaera.TextAreaApi");
                servicesWithName.put("msi_cropImage", "com.meituan.msi.api.cropimage.ICropImage");
                servicesWithName.put("msi_impl_default_swimlane_get_swimlane", "com.meituan.msi.api.impl.swimlane.GetSwimlaneApi");
                servicesWithName.put("msi_interface_account_get_current_account_type", "com.meituan.msi.api.account.IGetCurrentAccountTypeApi");
                servicesWithName.put("msi_interface_common_toast_api", "com.meituan.msi.api.toast.IToastApi");
                servicesWithName.put("msi_interface_swimlane_get_swimlane", "com.meituan.msi.api.swimlane.IGetSwimlaneApi");
                servicesWithName.put("msi_picker", "com.meituan.msi.api.component.picker.PickerApi");
                servicesWithName.put("msi_process", "com.meituan.msi.api.process.ProcessApi");
                servicesWithName.put("msi_publish_sub_event", "com.meituan.msi.api.event.PublishSubApi");
                servicesWithName.put("mtGetLocationFingerprint", "com.meituan.msi.location.api.LocationFingerprintApi");
                servicesWithName.put("mt_scanCode", "com.meituan.msi.api.scancode.IScanCode");
                servicesWithName.put("mt_scanImage", "com.meituan.msi.api.scanimage.ScanImage");
                servicesWithName.put("mtfingerprint", "com.meituan.msi.addapter.fingerprint.IGetRiskControlFingerprint");
                servicesWithName.put("network", "com.meituan.msi.api.network.NetworkTypeApi");
                // Keys may contain dots, as in "network.ip"; no splitting is done, and the whole
                // string is the key.
                servicesWithName.put("network.ip", "com.meituan.msi.api.network.GetIPAddressAPI");
                servicesWithName.put("network.status", "com.meituan.msi.api.network.GetNetworkStatusAPI");
                servicesWithName.put("openwxminiprogram", "com.meituan.msi.api.router.OpenWxMiniProgram");
                servicesWithName.put("phoneCall", "com.meituan.msi.api.phonecall.MakePhoneCallApi");
                servicesWithName.put("report", "com.meituan.msi.api.report.ReportApi");
                servicesWithName.put("reportMsi", "com.meituan.msi.api.report.ReportMSIMetricsApi");
                servicesWithName.put("request_new", "com.sankuai.meituan.kernel.net.msi.RequestApi");
                servicesWithName.put("schema", "com.meituan.msi.api.schema.OpenLinkApi");
                servicesWithName.put("screen", "com.meituan.msi.api.screen.ScreenApi");
                servicesWithName.put("setting", "com.meituan.msi.api.setting.SettingApi");
                servicesWithName.put("sf_msi_mtLogin", "com.meituan.banma.starfire.msi.impl.MtLoginImpl");
                servicesWithName.put("share_default_impl", "com.meituan.msi.addapter.share.IMTShare");
                servicesWithName.put("sharedStorage", "com.meituan.msi.api.sharedstorage.SharedStorageApi");
                servicesWithName.put("sniffer", "com.meituan.msi.api.sniffer.SnifferApi");
                servicesWithName.put("sound", "com.meituan.msi.api.audio.SoundApi");
                servicesWithName.put("speech_asr", "com.meituan.ai.speech.asr.msi.ASRMsiExtendApi");
                servicesWithName.put("statusBar", "com.meituan.msi.api.systemui.statusbar.StatusBarApi");
                servicesWithName.put("storage", "com.meituan.msi.api.storage.StorageApi");
                servicesWithName.put("systemInfo", "com.meituan.msi.api.systeminfo.SystemInfoApi");
                servicesWithName.put("time", "com.meituan.msi.api.time.TimeApi");
                servicesWithName.put("toast", "com.meituan.msi.api.toast.ToastApi");
                servicesWithName.put("upload_new", "com.sankuai.meituan.kernel.net.msi.UploadApi");
                servicesWithName.put("vibrate", "com.meituan.msi.api.vibrate.VibrateApi");
                servicesWithName.put("video", "com.meituan.msi.api.video.VideoApi");
                servicesWithName.put("webSocket_new", "com.sankuai.meituan.kernel.net.msi.WebSocketApi");
                servicesWithName.put("wifi", "com.meituan.msi.api.wifi.WifiApi");
                servicesWithName.put("wxAccount", "com.meituan.msi.api.wxauthinfo.IUnbindWxAccount");
                servicesWithName.put("xm_msi_bridge", "com.sankuai.xm.im.bridge.msi.MSIBridge");
                servicesWithName.put("yoda", "com.meituan.msi.yoda.YodaAPI");
            }
            services.put("com.meituan.msi.api.IMsiApi", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                servicesWithName.put("msi_location_loader_creator", "com.meituan.msi.location.MSILocationLoader");
            }
            services.put("com.meituan.msi.api.location.MsiLocationLoaderCreator", servicesWithName);

            servicesWithName = new HashMap<>(9);
            {
                servicesWithName.put("MSICanvas", "com.meituan.msi.api.component.canvas.MsiNativeCanvas");
                servicesWithName.put("MSIInput", "com.meituan.msi.api.component.input.Input");
                servicesWithName.put("MSITextArea", "com.meituan.msi.api.component.textaera.TextArea");
                // "mscSinkModeDemoView" is also a key under IMsiApi, where it maps to a different
                // class; which one is used depends on the interface asked for.
                servicesWithName.put("mscSinkModeDemoView", "com.meituan.msc.dev.test.component.MSCDemoView");
                servicesWithName.put("msi_component_progress", "com.meituan.msc.mmpviews.msiviews.progress.Progress");
                servicesWithName.put("msi_component_slider", "com.meituan.msc.mmpviews.msiviews.slider.MSISlider");
            }
            services.put("com.meituan.msi.component.IMsiComponent", servicesWithName);

            servicesWithName = new HashMap<>(6);
            {
                // Key case is significant: "OnAppStatusChangeEvent" starts with an upper-case
                // letter while its neighbours do not, and lookups must use exactly that spelling.
                servicesWithName.put("OnAppStatusChangeEvent", "com.meituan.msi.module.OnAppStatusChangeEvent");
                servicesWithName.put("onAudioVolumeStatusChangeEvent", "com.meituan.msi.module.OnAudioVolumeStatusChangeEvent");
                servicesWithName.put("onScreenCapture", "com.meituan.msi.module.OnScreenCaptureEvent");
                servicesWithName.put("onWindowChanged", "com.meituan.msi.module.OnWindowInfoChangedEvent");
            }
            services.put("com.meituan.msi.module.ApiModule", servicesWithName);

            servicesWithName = new HashMap<>(5);
            {
                // Three pre-download providers keyed by short names; asking for IPreDownload with
                // a null key returns all three.
                servicesWithName.put("mrn", "com.meituan.android.mrn.update.MRNPreDownload");
                servicesWithName.put("msc", "com.meituan.android.mercury.msc.adaptor.core.MSCAdaptorPreload");
                servicesWithName.put("titansx", "com.dianping.titans.offline.predownload.OfflinePreDownload");
            }
            services.put("com.sankuai.meituan.ipredownload.IPreDownload", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                servicesWithName.put("ddd", "com.meituan.met.mercury.load.preload.DDLoaderPreload");
            }
            services.put("com.sankuai.meituan.ipredownload.IPreDownloadDDD", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                // This implementation class name also appears in registerPlaceholderClasses.
                servicesWithName.put("kernel", "com.sankuai.meituan.kernel.net.impl.INetFactoryImpl");
            }
            services.put("com.sankuai.meituan.kernel.net.INetFactory", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                servicesWithName.put("skyeye", "com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorImpl");
            }
            services.put("com.sankuai.meituan.skyeye.library.core.ISkyeyeMonitor", servicesWithName);

            servicesWithName = new HashMap<>(39);
            {
                // Like the BaseJsHandler map, these keys are the action strings matched exactly by
                // getServiceEntries, for example "setTitle".
                servicesWithName.put("addTitleBarElement", "com.sankuai.titans.jsbridges.base.uiextensions.AddTitleBarElementJsHandler");
                servicesWithName.put("basic.webview.setHtmlTitle", "com.sankuai.titans.jsbridges.base.uiextensions.SetHtmlTitleJsHandler");
                servicesWithName.put("checkVersion", "com.sankuai.titans.jsbridges.base.knb.CheckVersionJsHandler");
                servicesWithName.put("closeWindow", "com.sankuai.titans.jsbridges.base.Interactions.CloseWindowJsHandler");
                servicesWithName.put("dismissLoadingView", "com.sankuai.titans.jsbridges.base.uiextensions.DismissLoadingViewJsHandler");
                servicesWithName.put("getAppInfo", "com.sankuai.titans.jsbridges.base.device.GetAppInfoJsHandler");
                servicesWithName.put("getPageState", "com.sankuai.titans.jsbridges.base.uiextensions.GetPageStateJsHandler");
                servicesWithName.put("getWifiInfo", "com.sankuai.titans.jsbridges.base.device.GetWifiInfoJsHandler");
                servicesWithName.put("getSafeArea", "com.sankuai.titans.jsbridges.base.device.GetSafeAreaJsHandler");
                servicesWithName.put("handleBackPressed", "com.sankuai.titans.jsbridges.base.uiextensions.HandleBackPressedJsHandler");
                servicesWithName.put("postMessage", "com.sankuai.titans.jsbridges.base.knb.PostMessageJsHandler");
                servicesWithName.put("publish", "com.sankuai.titans.jsbridges.base.Interactions.PublishJsHandler");
                servicesWithName.put("ready", "com.sankuai.titans.jsbridges.base.Interactions.ReadyJsHandler");
                servicesWithName.put("removeTitleBarElement", "com.sankuai.titans.jsbridges.base.uiextensions.RemoveTitleBarElementJsHandler");
                servicesWithName.put("replaceTitleBarElement", "com.sankuai.titans.jsbridges.base.uiextensions.ReplaceTitleBarElementJsHandler");
                servicesWithName.put("resetTitleBar", "com.sankuai.titans.jsbridges.base.uiextensions.ResetTitleBarJsHandler");
                servicesWithName.put("setBackgroundColor", "com.sankuai.titans.jsbridges.base.uiextensions.SetBackgroundColorJsHandler");
                servicesWithName.put("setImageTitle", "com.sankuai.titans.jsbridges.base.uiextensions.SetImageTitleJsHandler");
                servicesWithName.put("setLLButton", "com.sankuai.titans.jsbridges.base.uiextensions.SetLLButtonJsHandler");
                servicesWithName.put("setLRButton", "com.sankuai.titans.jsbridges.base.uiextensions.SetLRButtonJsHandler");
                servicesWithName.put("setNavigationBar", "com.sankuai.titans.jsbridges.base.uiextensions.SetNavigationBarJsHandler");
                servicesWithName.put("setNavigationBarHidden", "com.sankuai.titans.jsbridges.base.uiextensions.SetNavigationBarHiddenJsHandler");
                servicesWithName.put("setRLButton", "com.sankuai.titans.jsbridges.base.uiextensions.SetRLButtonJsHandler");
                servicesWithName.put("setRRButton", "com.sankuai.titans.jsbridges.base.uiextensions.SetRRButtonJsHandler");
                servicesWithName.put("setSearchBar", "com.sankuai.titans.jsbridges.base.uiextensions.SetSearchBarJsHandler");
                servicesWithName.put("setStatusBarStyle", "com.sankuai.titans.jsbridges.base.uiextensions.SetStatusBarStyleJsHandler");
                servicesWithName.put("setTitle", "com.sankuai.titans.jsbridges.base.uiextensions.SetTitleJsHandler");
                servicesWithName.put("setTitleBar", "com.sankuai.titans.jsbridges.base.uiextensions.SetTitleBarJsHandler");
                servicesWithName.put("setTitleBarAction", "com.sankuai.titans.jsbridges.base.uiextensions.SetTitleBarActionJsHandler");
                servicesWithName.put("subscribe", "com.sankuai.titans.jsbridges.base.Interactions.SubscribeJsHandler");
                servicesWithName.put("unsubscribe", "com.sankuai.titans.jsbridges.base.Interactions.UnsubscribeJsHandler");
            }
            services.put("com.sankuai.titans.protocol.jsbridge.AbsJsHandler", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                // Single-entry groups like this are still reached through getServiceEntries;
                // asking with a null key returns this one entry.
                servicesWithName.put("knb-web-bridge-delegate", "com.dianping.titans.js.jshandler.DelegateHandlerFactory");
            }
            services.put("com.sankuai.titans.protocol.jsbridge.IKnbWebBridgeDelegate", servicesWithName);

            servicesWithName = new HashMap<>(2);
            {
                servicesWithName.put("titans-jsbridge-manager", "com.sankuai.titans.protocol.jsbridge.JsBridgeManager");
            }
            services.put("com.sankuai.titans.protocol.jsbridge.IJsBridgeManager", servicesWithName);

        }
    }

    /**
     * Runs after registerServices and only from inside ensureLoaded. Only its two names go into
     * the map, each with Void.class as the value, and both also appear as implementation class
     * names in the services table.
     */
    private static void registerPlaceholderClasses(){
        // The field is assigned a new map before the puts, the same pattern used in
        // registerServices; 3 is only a capacity hint.
        placeholderClasses = new HashMap<>(3);
        {
            placeholderClasses.put("com.meituan.android.common.aidata.lightblue.LightBlueImpl", Void.class);
            placeholderClasses.put("com.sankuai.meituan.kernel.net.impl.INetFactoryImpl", Void.class);
        }
    }


    /**
     * Receives two kinds of failure: a RuntimeException wrapping whatever the registration step
     * threw, and an Exception naming the key and class name of an instance that could not be
     * created. It is called on the thread that hit the error, which for initAsync is the executor
     * thread.
     */
    public interface ErrorListener {
        void onError(Throwable th);
    }
}
