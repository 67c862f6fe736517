package com.meituan.msc.jse.standin;

import android.support.annotation.Nullable;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.ModuleCallback;
import com.meituan.msc.modules.manager.TaskExecutor;
import com.meituan.msc.modules.service.RuntimeMessageInterface;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.dispather.EventDispatcher;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the JS engine that runs a mini-program's service code (V8 behind
 * libmscexecutor.so, or a hidden WebView), which can't run here. It is the JS side of one engine:
 * the events native code sends to JS and the answers to JS callbacks are kept in the order they
 * arrive, and the calls a mini-program's JS makes go to native the way the JS bridge flushes them
 * ([[moduleNames], [methodNames], [argumentArrays]]). It evaluates no script.
 */
public class JsEngineStandIn extends ModuleCallback implements EventDispatcher {

    private static final Map<Integer, JsEngineStandIn> RUNNING = new ConcurrentHashMap<>();

    private final MSCEngine engine;
    private final RuntimeMessageInterface bridge;
    private final List<BroadcastEvent> events = new CopyOnWriteArrayList<>();
    private final Map<Integer, Object> answers = new ConcurrentHashMap<>();
    private final AtomicInteger nextCallbackId = new AtomicInteger(1);

    private JsEngineStandIn(MSCEngine engine) {
        this.engine = engine;
        this.bridge = new RuntimeMessageInterface(engine, this);
    }

    /**
     * Starts the JS side of the engine: from now on the engine's events reach it.
     */
    public static JsEngineStandIn start(MSCEngine engine) {
        JsEngineStandIn js = new JsEngineStandIn(engine);
        engine.eventDispatcher = js;
        RUNNING.put(engine.getId(), js);
        return js;
    }

    /**
     * The JS side of the engine; null when none was started.
     */
    @Nullable
    public static JsEngineStandIn of(MSCEngine engine) {
        return engine != null ? RUNNING.get(engine.getId()) : null;
    }

    public MSCEngine getEngine() {
        return engine;
    }

    /**
     * What JS's nativeFlushQueueImmediate(queue) hands native.
     */
    public void flushQueue(String queue) {
        bridge.batchInvoke(queue);
    }

    public void invoke(String moduleName, String methodName, JSONArray args) {
        bridge.invoke(moduleName, methodName, args);
    }

    /**
     * A call of MSI as mini-program JS makes it ({"scope","name","args",...}); the answer arrives
     * under the returned callback id.
     */
    public int invokeMsi(String message) {
        int callbackId = nextCallbackId.getAndIncrement();
        bridge.invoke("MSI", "invoke", new JSONArray().put(message).put(callbackId));
        return callbackId;
    }

    @Nullable
    public Object getAnswer(int callbackId) {
        return answers.get(callbackId);
    }

    @Override
    public void handle(int callbackId, Object data) {
        answers.put(callbackId, data);
    }

    /**
     * Answers are taken on the thread that sends them, as the JS thread would queue them.
     */
    @Override
    public TaskExecutor getExecutor() {
        return new TaskExecutor() {
            @Override
            public void execute(Runnable runnable) {
                runnable.run();
            }
        };
    }

    @Override
    public void dispatch(BroadcastEvent event) {
        events.add(event);
    }

    public List<BroadcastEvent> getEvents() {
        return new ArrayList<>(events);
    }

    public List<BroadcastEvent> getEvents(String name) {
        List<BroadcastEvent> named = new ArrayList<>();
        for (BroadcastEvent event : events) {
            if (name.equals(event.getName())) {
                named.add(event);
            }
        }
        return named;
    }

    /**
     * The engine is gone.
     */
    public void stop() {
        RUNNING.remove(engine.getId());
        if (engine.eventDispatcher == this) {
            engine.eventDispatcher = null;
        }
    }
}
