package com.meituan.msc.modules.engine;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.dev.aop.DebugFlagResolver;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.modules.devtools.DebugHelper;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.WebViewService;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msi.dispather.EventDispatcher;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The engines of this process, by id: one per running mini-program. The most recently obtained
 * engine is the active one.
 */
public final class EngineHelper {

    private static final String TAG = "EngineHelper";

    private static final Map<Integer, MSCEngine> ENGINES = Collections.synchronizedMap(new LinkedHashMap<Integer, MSCEngine>());
    private static volatile MSCEngine activeEngine;

    private EngineHelper() {
    }

    /**
     * The running engine of the mini-program, created when there is none.
     */
    public static MSCEngine obtainEngine(String appId) {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId is empty");
        }
        synchronized (ENGINES) {
            MSCEngine engine = getEngine(appId);
            if (engine != null && engine.isRestarting()) {
                MSCLogger.i(TAG, "engine restarts", engine.getId(), appId);
                releaseEngine(engine);
                engine = null;
            }
            if (engine == null) {
                engine = new MSCEngine(appId);
                ENGINES.put(engine.getId(), engine);
                JsEngineStandIn.start(engine);
                if (DebugFlagResolver.resolveDebugFlag(DebugHelper.perfMonitorEnabled)) {
                    WebViewService.start(engine);
                }
                RuntimeMemoryLeakMonitor.addRuntime(engine);
                MSCLogger.i(TAG, "engine created", engine.getId(), appId);
            }
            if (activeEngine != engine) {
                RuntimeMemoryLeakMonitor.cancelMonitor(engine);
            }
            activeEngine = engine;
            return engine;
        }
    }

    @Nullable
    public static MSCEngine getEngine(String appId) {
        synchronized (ENGINES) {
            for (MSCEngine engine : ENGINES.values()) {
                if (TextUtils.equals(engine.getAppId(), appId)) {
                    return engine;
                }
            }
        }
        return null;
    }

    @Nullable
    public static MSCEngine getEngine(int runtimeId, String appId) {
        MSCEngine engine = ENGINES.get(runtimeId);
        return engine != null && TextUtils.equals(engine.getAppId(), appId) ? engine : null;
    }

    @Nullable
    public static MSCEngine getActiveEngine() {
        return activeEngine;
    }

    public static Map<Integer, MSCEngine> getEngines() {
        synchronized (ENGINES) {
            return new HashMap<>(ENGINES);
        }
    }

    /**
     * The engines kept alive after their last container closed, by app id.
     */
    public static Map<String, MSCEngine> getKeepAliveEngines() {
        Map<String, MSCEngine> keepAlive = new LinkedHashMap<>();
        for (MSCEngine engine : getEngines().values()) {
            if (!engine.destroyed && engine.getUseCount() > 0
                    && engine.getContainerManager().getContainerCount() == 0) {
                keepAlive.put(engine.getAppId(), engine);
            }
        }
        return keepAlive;
    }

    @Nullable
    public static MSCEngine getKeepAliveEngine(String appId) {
        return getKeepAliveEngines().get(appId);
    }

    /**
     * The engine preloaded with only the base library; null when there is none.
     */
    @Nullable
    public static MSCEngine getBaseEngine() {
        for (MSCEngine engine : getEngines().values()) {
            if (engine.getRuntimeType() == RuntimeType.BASE_PRELOAD && engine.getUseCount() == 0) {
                return engine;
            }
        }
        return null;
    }

    /**
     * An engine that holds only this base library, for the next mini-program launched; the one
     * there is reused when it holds the same version.
     */
    public static MSCEngine obtainBaseEngine(DDResource baseResource) {
        synchronized (ENGINES) {
            MSCEngine engine = getBaseEngine();
            if (engine != null && TextUtils.equals(engine.getUpdateManager().getBaseVersion(), baseResource.getVersion())) {
                return engine;
            }
            if (engine != null) {
                releaseEngine(engine);
            }
            engine = new MSCEngine(null);
            engine.setRuntimeType(RuntimeType.BASE_PRELOAD);
            PackageInfoWrapper base = new PackageInfoWrapper(null, PackageInfoWrapper.PACKAGE_TYPE_BASE,
                    baseResource.getVersion(), null);
            base.setDDResource(baseResource);
            engine.getUpdateManager().setBasePackage(base);
            ENGINES.put(engine.getId(), engine);
            RuntimeMemoryLeakMonitor.addRuntime(engine);
            MSCLogger.i(TAG, "base engine created", engine.getId(), baseResource.getVersion());
            return engine;
        }
    }

    /**
     * The page path the engine's mini-program was last opened with.
     */
    @Nullable
    public static String getPagePath(MSCEngine engine) {
        return engine != null ? engine.path : null;
    }

    public static Map<Integer, MSCEngine> getAllEngines() {
        return getEngines();
    }

    public static Set<String> getAppIds() {
        Set<String> appIds = new LinkedHashSet<>();
        synchronized (ENGINES) {
            for (MSCEngine engine : ENGINES.values()) {
                appIds.add(engine.getAppId());
            }
        }
        return appIds;
    }

    /**
     * The user signed in or out: every running mini-program is told.
     */
    public static void onLoginStatusChanged() {
        for (MSCEngine engine : getEngines().values()) {
            EventDispatcher dispatcher = engine.eventDispatcher;
            if (dispatcher != null) {
                dispatcher.dispatchEvent("onUserLoginStatusChange", null);
            }
        }
    }

    public static void releaseEngine(MSCEngine engine) {
        if (engine == null) {
            return;
        }
        ENGINES.remove(engine.getId());
        if (activeEngine == engine) {
            activeEngine = null;
        }
        JsEngineStandIn js = JsEngineStandIn.of(engine);
        if (js != null) {
            js.stop();
        }
        engine.destroy();
        MSCLogger.i(TAG, "engine released", engine.getId(), engine.getAppId());
        RuntimeMemoryLeakMonitor.checkAllLeaks();
    }
}
