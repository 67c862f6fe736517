/*
 * Reads what an engine exposes to its JS. constantsOf wraps the engine in a
 * RuntimeMessageInterface whose callback ignores answers and runs tasks inline, then returns the
 * constants entry of a module's config. The update test sets two statuses on the engine's
 * UpdateManager module and reads the events JsEngineStandIn recorded. setUp confirms the agreement
 * before obtaining the engine for APP_ID, and tearDown releases it.
 */
package com.meituan.msc.modules.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.service.RuntimeMessageInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Modules an engine registers for its JS: the constants the JS reads from the module config
 * (Environment, SourceCode), and the update manager's status reaching the JS as update events.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineModulesTest {

    static {
        Backend.get();
    }

    private static final String APP_ID = "modules0app";
    private MSCEngine engine;

    @Before
    public void setUp() {
        StartDriver.confirmAgreement();
        engine = EngineHelper.obtainEngine(APP_ID);
    }

    @After
    public void tearDown() {
        EngineHelper.releaseEngine(engine);
    }

    private JSONObject constantsOf(String module) throws Exception {
        // Answers are discarded, and the executor runs each task on the calling thread, so any
        // work getConfig hands to it has finished before getConfig returns.
        RuntimeMessageInterface js = new RuntimeMessageInterface(engine, new ModuleCallback() {
            @Override
            public void handle(int callbackId, Object data) {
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
        });
        // Entry 1 of a module's config array is its constants object.
        return js.getConfig(module).getJSONObject(1);
    }

    @Test
    public void environmentAndSourceConstantsDescribeTheApp() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), constantsOf("Environment").getString("package"));
        assertEquals("mscfile://msc_" + APP_ID, constantsOf("SourceCode").getString("scriptURL"));
    }

    @Test
    public void updateStatusReachesTheJsAsEvents() throws Exception {
        JsEngineStandIn js = JsEngineStandIn.of(engine);
        // STATUS_APP_HAS_UPDATE must give an onCheckForUpdate event with hasUpdate true, and
        // STATUS_APP_DOWNLOAD_FAIL must give exactly one onUpdateFailed event. Both are read right
        // after setStatus without waiting.
        engine.getModule(UpdateManager.class).setStatus(UpdateManager.UpdateStatus.STATUS_APP_HAS_UPDATE);
        engine.getModule(UpdateManager.class).setStatus(UpdateManager.UpdateStatus.STATUS_APP_DOWNLOAD_FAIL);
        Object checked = js.getEvents("onCheckForUpdate").get(0).getData();
        assertTrue(new JSONObject(String.valueOf(checked)).getBoolean("hasUpdate"));
        assertEquals(1, js.getEvents("onUpdateFailed").size());
    }
}
