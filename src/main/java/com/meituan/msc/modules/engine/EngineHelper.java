package com.meituan.msc.modules.engine;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.modules.reporter.MSCLogger;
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
            if (engine == null) {
                engine = new MSCEngine(appId);
                ENGINES.put(engine.getId(), engine);
                JsEngineStandIn.start(engine);
                MSCLogger.i(TAG, "engine created", engine.getId(), appId);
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
    }
}
