/*
 * Exercises an engine's native modules the way JS reaches them. The first test registers
 * MSIManagerModule, reads its config through RuntimeMessageInterface, and sends a batch through
 * batchInvoke, collecting answers in a map keyed by callback id. The second test calls
 * invokeMethod directly and expects an IllegalArgumentException both for a method without
 * @MSCMethod and for an unknown module. tearDown releases whichever engine the test obtained.
 */
package com.meituan.msc.modules.manager;


import com.google.gson.JsonParser;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.msi.MSIManagerModule;
import com.meituan.msc.modules.service.RuntimeMessageInterface;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Native modules of an engine as the JS side reaches them: a flushed batch of calls through the
 * runtime's message interface, and only the MSC methods of registered modules.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {

    static {
        Backend.get();
    }

    private MSCEngine engine;

    @After
    public void tearDown() {
        EngineHelper.releaseEngine(engine);
    }

    @Test
    public void flushedBatchReachesEachModuleAndAnswersItsCallback() throws Exception {
        // Only this test confirms the agreement; the second test obtains its engine without doing
        // so.
        StartDriver.confirmAgreement();
        engine = EngineHelper.obtainEngine("module-test-app");
        engine.registerModule(new MSIManagerModule());
        // The executor runs tasks inline, so handle fills this map before batchInvoke returns and
        // the map can be checked right afterwards.
        final Map<Integer, Object> answers = new HashMap<>();
        ModuleCallback callback = new ModuleCallback() {
            @Override
            public void handle(int callbackId, Object data) {
                answers.put(callbackId, data);
            }

            @Override
            public TaskExecutor getExecutor() {
                return new TaskExecutor() {
                    @Override
                    public void execute(Runnable runnable) {
                        runnable.run();
                    }
                };
            }
        };
        RuntimeMessageInterface js = new RuntimeMessageInterface(engine, callback);

        // Config layout: entry 0 is the module name, entry 2 the method names, and entry 3 the
        // indexes into those names of the sync methods. MSI has exactly one sync method,
        // invokeSync.
        JSONArray config = js.getConfig("MSI");
        assertEquals("MSI", config.getString(0));
        JSONArray methods = config.getJSONArray(2);
        JSONArray syncIndexes = config.getJSONArray(3);
        assertEquals(1, syncIndexes.length());
        assertEquals("invokeSync", methods.getString(syncIndexes.getInt(0)));
        // An unknown module yields a null config rather than an exception.
        assertNull(js.getConfig("NoSuchModule"));

        String message = "{\"scope\":\"default\",\"name\":\"getCurrentProcessInfo\",\"callbackId\":\"31\",\"args\":{}}";
        // The batch is three parallel arrays: module names, method names and argument lists, where
        // call i is modules[i].methods[i](args[i]). Call 0 is SoundManager.playTouchSound with no
        // arguments. Call 1 is MSI.invoke with the message and 6.
        JSONArray batch = new JSONArray()
                .put(new JSONArray().put("SoundManager").put("MSI"))
                .put(new JSONArray().put("playTouchSound").put("invoke"))
                .put(new JSONArray().put(new JSONArray()).put(new JSONArray().put(message).put(6)));
        js.batchInvoke(batch.toString());

        // Only one answer arrives, and it is filed under 6, the trailing argument, not the
        // message's own callbackId of 31. Its JSON string carries code 200.
        assertEquals(1, answers.size());
        assertEquals(200, new JsonParser().parse((String) answers.get(6)).getAsJsonObject().get("code").getAsInt());
    }

    @Test
    public void onlyMscMethodsOfRegisteredModulesCanBeCalled() {
        engine = EngineHelper.obtainEngine("module-test-app");
        try {
            // FontfaceModule is found, but getTypeface is rejected with "method not found". The
            // arguments brand, 0 and null are passed as given.
            engine.invokeMethod(null, "FontfaceModule", "getTypeface", new JSONArray().put("brand").put(0).put(null), null);
            fail("a method without @MSCMethod was called");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("method not found"));
        }
        try {
            // An unregistered module name is rejected with "module not found" before any method
            // lookup.
            engine.invokeMethod(null, "NoSuchModule", "playTouchSound", new JSONArray(), null);
            fail("an unknown module was called");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("module not found"));
        }
    }
}
