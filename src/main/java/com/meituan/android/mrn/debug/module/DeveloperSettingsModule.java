/*
 * Exposes to JavaScript the developer switches of one React instance, chosen per call by its
 * module name. Each bridge method finds a DevSupportManager through getDevSupportManager, which
 * asks MRNInstanceRegistry for the matching MRNInstance and then for its ReactInstanceManager. If
 * any step yields null, the promise is rejected with "NULL_POINTER". Queries read the settings
 * object held by that manager, while most setters post their change to the UI queue thread, force
 * dev support on first, and resolve the promise there. getConstants hands JS the storage key
 * strings, so JS and getSwitchStatusFromLocal read and write the same persisted switches.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.devsupport.DevInternalSettings;
import com.facebook.react.devsupport.MRNDevSupportManagerImpl;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.debug.interfaces.DeveloperSettings;
import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.common.MRNStorage;
import com.meituan.android.mrn.debug.websocket.RemoteDebugger;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstanceRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridging interface for interacting with Developer Menu.
 */
public class DeveloperSettingsModule extends ReactContextBaseJavaModule {

    /**
     * Name under which the bridge registers this module; JS looks it up with this exact string.
     */
    public static final String MODULE_NAME = "DeveloperSettingsModule";


    /**
     * Storage keys for persisted debug switches; getConstants republishes them under STORAGE_KEY_*
     * names, so JS and native code share one string per switch.
     */
    public static final String KEY_REMOTE_JS_DEBUG_ENABLED = "debug_RemoteJSDebugEnabled";
    public static final String KEY_FPS_DEBUG_ENABLED = "debug_FpsDebugEnabled";
    public static final String KEY_RELOAD_ON_JS_CHANGE_ENABLED = "debug_ReloadOnJSChangeEnabled";
    public static final String KEY_HOT_MODULE_REPLACEMENT_ENABLED = "debug_HotModuleReplacementEnabled";


    public DeveloperSettingsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        // Built anew on each call, mapping a constant name to a raw storage key; for example, JS
        // reads STORAGE_KEY_FPS_DEBUG_ENABLED and gets "debug_FpsDebugEnabled".
        final Map<String, Object> constants = new HashMap<>();
        constants.put("STORAGE_KEY_DEBUG_KIT", "mrn_debug_kit");
        constants.put("STORAGE_KEY_FLIPPER_ENABLE", "flipper_enable");
        constants.put("STORAGE_KEY_SHOW_DEBUG_KIT_IN_FRAGMENT", "mrn_show_debug_kit_in_fragment");
        constants.put("STORAGE_KEY_GLOBAL_BUNDLE_DEBUG_HOST_ENABLED", "global_bundle_debug_host_enabled");
        constants.put("STORAGE_KEY_SPECIFIC_BUNDLE_DEBUG_HOST_ENABLED", "specific_bundle_debug_host_enabled");
        constants.put("STORAGE_KEY_GLOBAL_BUNDLE_DEBUG_HOST", "global_bundle_debug_host");
        constants.put("STORAGE_KEY_SERVER_HOST", "debug_http_host");
        constants.put("STORAGE_KEY_REMOTE_JS_DEBUG_ENABLED", KEY_REMOTE_JS_DEBUG_ENABLED);
        constants.put("STORAGE_KEY_FPS_DEBUG_ENABLED", KEY_FPS_DEBUG_ENABLED);
        constants.put("STORAGE_KEY_RELOAD_ON_JS_CHANGE_ENABLED", KEY_RELOAD_ON_JS_CHANGE_ENABLED);
        constants.put("STORAGE_KEY_HOT_MODULE_REPLACEMENT_ENABLED", KEY_HOT_MODULE_REPLACEMENT_ENABLED);
        constants.put("STORAGE_KEY_DISABLE_ENGINE_REUSE", "mrn_disable_engine_reuse");
        return constants;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Returns null when no instance is registered under moduleName or when the lookup yields no
     * ReactInstanceManager; every bridge method below turns that null into a rejection instead of
     * a crash.
     */
    public static DevSupportManager getDevSupportManager(final String moduleName) {
        ReactInstanceManager manager = getReactInstanceManager(moduleName);
        return manager == null ? null : manager.getDevSupportManager();
    }

    /**
     * Registry lookup by module name; returns null rather than throwing when no instance matches.
     */
    public static ReactInstanceManager getReactInstanceManager(final String moduleName) {
        final MRNInstance instance = MRNInstanceRegistry.getInstance().findInstance(moduleName);
        if (instance == null) {
            return null;
        }
        return instance.getReactInstanceManager();
    }

    /**
     * Casts the manager's settings to DevInternalSettings; a failed cast surfaces as a
     * ClassCastException in the caller's Throwable catch and rejects the promise.
     */
    private static DevInternalSettings getDeveloperSettings(final String moduleName) {
        DevSupportManager devSupportManager = getDevSupportManager(moduleName);
        return devSupportManager == null ? null : (DevInternalSettings) devSupportManager.getDevSettings();
    }

    /**
     * Static and tied only to the application context from AppContextHolder, so persisted switches
     * can be read even when no React instance exists.
     */
    public static boolean getSwitchStatusFromLocal(String key, boolean defaultValue) {
        return MRNStorage.getBoolean(AppContextHolder.getContext(), key, defaultValue);
    }

    @ReactMethod
    public void isDevSupportEnabled(final String moduleName, Promise promise) {
        try {
            DevSupportManager devSupportManager = getDevSupportManager(moduleName);
            if (devSupportManager == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            // Resolves with the manager's current flag; no thread hop is made because nothing
            // changes.
            promise.resolve(devSupportManager.getDevSupportEnabled());
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setDevSupportEnabled(final String moduleName, boolean enable, Promise promise) {
        try {
            DevSupportManager devSupportManager = getDevSupportManager(moduleName);
            if (devSupportManager == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            // Posts to the UI queue only when the requested state differs; asking for true while
            // already true resolves at once with true and leaves the manager untouched.
            if (devSupportManager.getDevSupportEnabled() != enable) {
                this.getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                    @Override
                    public void run() {
                        // The promise resolves only after the change has been applied on the UI
                        // queue thread, so JS awaiting it sees the new state.
                        devSupportManager.setDevSupportEnabled(enable);
                        promise.resolve(true);
                    }
                });
            } else {
                promise.resolve(true);
            }
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void reloadJS(final String moduleName, Promise promise) {
        try {
            final DevSupportManager devSupportManager = getDevSupportManager(moduleName);
            if (devSupportManager == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            // Dev support is forced on and the reload is issued, both on the UI queue thread.
            this.getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    devSupportManager.setDevSupportEnabled(true);
                    devSupportManager.handleReloadJS();
                }
            });
            // Resolves right after posting, before the reload has run, unlike the setters below
            // that resolve inside their runnable.
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void isElementInspectorEnabled(final String moduleName, Promise promise) {
        try {
            final DeveloperSettings devSupportManager = getDeveloperSettings(moduleName);
            if (devSupportManager == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            // The query goes through getDeveloperSettings, so it reads the live settings object of
            // that instance rather than the persisted storage values.
            promise.resolve(devSupportManager.g());
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void isFpsDebugEnabled(String moduleName, Promise promise) {
        try {
            final DeveloperSettings devSupportManager = getDeveloperSettings(moduleName);
            if (devSupportManager == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            promise.resolve(devSupportManager.b());
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Always rejects with UnsupportedOperationException, so JS callers of this method land in
     * their error path.
     */
    @ReactMethod
    @Deprecated
    public void isReloadOnJSChangeEnabled(String moduleName, Promise promise) {
        promise.reject(new UnsupportedOperationException());
    }

    @ReactMethod
    public void isHotModuleReplacementEnabled(String moduleName, Promise promise) {
        try {
            final DevInternalSettings devSupportManager = getDeveloperSettings(moduleName);
            if (devSupportManager == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            promise.resolve(devSupportManager.f());
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void isRemoteJSDebugEnabled(String moduleName, Promise promise) {
        try {
            final DeveloperSettings devSupportManager = getDeveloperSettings(moduleName);
            if (devSupportManager == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            // Besides reporting the flag, this pushes it to RemoteDebugger, so a query also brings
            // the debugger in line with the current setting.
            boolean enabled = devSupportManager.h();
            RemoteDebugger.setEnabled(enabled, getReactApplicationContext(), moduleName);
            promise.resolve(enabled);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setElementInspectorEnabled(final String moduleName, final boolean enabled, Promise promise) {
        try {
            final DevSupportManager devSupportManager = getDevSupportManager(moduleName);
            if (devSupportManager == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            // Runs on the UI queue thread, and the manager is cast to MRNDevSupportManagerImpl
            // there to toggle the inspector, so this depends on that implementation being in use.
            this.getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    devSupportManager.setDevSupportEnabled(true);
                    ((MRNDevSupportManagerImpl) devSupportManager).toggleElementInspector(enabled);
                    promise.resolve(true);
                }
            });
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setFpsDebugEnabled(String moduleName, final boolean enabled, Promise promise) {
        try {
            final DevSupportManager devSupportManager = getDevSupportManager(moduleName);
            if (devSupportManager == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            // Same pattern as the other setters: dev support is forced on, the switch is changed,
            // and the promise resolves inside the UI queue runnable.
            this.getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    devSupportManager.setDevSupportEnabled(true);
                    devSupportManager.setFpsDebugEnabled(enabled);
                    promise.resolve(true);
                }
            });
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    @Deprecated
    public void setReloadOnJSChangeEnabled(String moduleName, boolean enabled, Promise promise) {
        promise.reject(new UnsupportedOperationException());
    }

    @ReactMethod
    public void setHotModuleReplacementEnabled(String moduleName, final boolean enabled, Promise promise) {
        try {
            final DevSupportManager devSupportManager = getDevSupportManager(moduleName);
            if (devSupportManager == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            // Unlike the other setters, this one changes the manager on the calling thread and
            // resolves immediately, without posting to the UI queue.
            devSupportManager.setDevSupportEnabled(true);
            devSupportManager.setHotModuleReplacementEnabled(enabled);
            promise.resolve(true);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setRemoteJSDebugEnabled(final String moduleName, final boolean enabled, Promise promise) {
        try {
            final DevSupportManager devSupportManager = getDevSupportManager(moduleName);
            if (devSupportManager == null) {
                promise.reject("NULL_POINTER", "DevSupportManager is null");
                return;
            }
            // RemoteDebugger is updated after the promise resolves, inside the same runnable and
            // with the same moduleName, so it follows the instance that was just changed.
            this.getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    devSupportManager.setDevSupportEnabled(true);
                    devSupportManager.setRemoteJSDebugEnabled(enabled);
                    promise.resolve(true);
                    RemoteDebugger.setEnabled(enabled, getReactApplicationContext(), moduleName);
                }
            });
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Always rejects with UnsupportedOperationException regardless of moduleName.
     */
    @ReactMethod
    public void handlePokeSamplingProfiler(String moduleName, Promise promise) {
        promise.reject(new UnsupportedOperationException());
    }
}
