/*
 * Drives mini-program launches through MSCActivity and checks what the engine ends up with. open()
 * builds a route URI with appId and targetPath and returns the container's engine. awaitRoute
 * waits for the first onAppRoute event that JsEngineStandIn records once the engine reports ready.
 * The first test checks the route, the app version and the unpacked package files, then reopens
 * the same app on an unknown path and expects the same engine and a second route to the main page.
 * The second test switches ConfigRegistry to configuration 1 and restores the online configuration
 * in a finally block. The third test expects ERROR_META_INFO in LoadErrorRecorder and no route.
 */
package com.meituan.msc.modules.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.modules.container.LoadErrorRecorder;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.callback.UpdateManager;
import com.meituan.msi.bean.BroadcastEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/**
 * A container opening a mini-program runs its launch tasks against the package service stand-in:
 * meta info, base library and main package are fetched and unpacked, the launch path is checked
 * against the app config, and the route goes to the mini-program's JS once all of that is done;
 * a page the app does not have falls back to its main page, and an app the service does not
 * publish fails the launch without a route.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTasksTest {

    static {
        Backend.get();
    }

    private static final String APP_ID = "cddf0bca179b4e8f";

    @Before
    public void setUp() {
        StartDriver.confirmAgreement();
    }

    @After
    public void tearDown() {
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    private static MSCEngine open(String appId, String targetPath) {
        // appendQueryParameter encodes targetPath, so its '?' and query stay inside the targetPath
        // value and are not read as parameters of the outer URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("starfire://banma.meituan.com/msc").buildUpon()
                .appendQueryParameter("appId", appId)
                .appendQueryParameter("targetPath", targetPath).build());
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MSCActivity.class, intent).setup().get().getContainer().getEngine();
    }

    private static JSONObject awaitRoute(MSCEngine engine) throws Exception {
        JsEngineStandIn js = JsEngineStandIn.of(engine);
        // Polls up to 200 times at 100 ms. It returns only when a route exists and the engine is
        // ready, asserts there is exactly one route, and returns null on timeout.
        for (int i = 0; i < 200; i++) {
            List<BroadcastEvent> routes = js.getEvents("onAppRoute");
            if (!routes.isEmpty() && engine.isReady()) {
                assertEquals(1, routes.size());
                return new JSONObject((String) routes.get(0).getData());
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void openingAnAppFetchesItsPackagesThenRoutesToTheCheckedPath() throws Exception {
        MSCEngine engine = open(APP_ID, "/pages/index/index?from=test");

        JSONObject route = awaitRoute(engine);
        assertNotNull("no route after the launch tasks", route);
        // The first launch routes with openType reLaunch. The path comes without its query, which
        // arrives parsed under "query".
        assertEquals("reLaunch", route.getString("openType"));
        assertEquals("/pages/index/index", route.getString("path"));
        assertEquals("test", route.getJSONObject("query").getString("from"));
        assertEquals("1.0.0", engine.getAppInfo().getVersion());
        // The main package is unpacked into a directory that holds app-config.json, and the base
        // package's directory holds service.js.
        assertTrue(new File(engine.getUpdateManager().getMainPackagePath(), "app-config.json").isFile());
        PackageInfoWrapper base = engine.getUpdateManager().getBasePackage();
        assertTrue(new File(base.getLocalPath(), "service.js").isFile());

        // Opening the same appId again gives back the very same engine instance.
        MSCEngine other = open(APP_ID, "/pages/missing");
        assertEquals(engine, other);
        JsEngineStandIn js = JsEngineStandIn.of(engine);
        // Waits until a second route has been recorded, at most 200 rounds of 100 ms.
        for (int i = 0; i < 200 && js.getEvents("onAppRoute").size() < 2; i++) {
            Thread.sleep(100);
        }
        List<BroadcastEvent> routes = js.getEvents("onAppRoute");
        assertEquals(2, routes.size());
        // The unknown path falls back to the main page. This second route's path has no leading
        // slash, unlike the launch route's.
        assertEquals("pages/index/index", new JSONObject((String) routes.get(1).getData()).getString("path"));
    }

    /** Outside production (QA chosen) a launch that asks no msc version runs on the newest base library. */
    @Test
    public void aQaLaunchRunsOnTheNewestBaseLibrary() throws Exception {
        // The next line asserts that the selected configuration is not production.
        ConfigRegistry.getInstance().selectConfiguration(1);
        try {
            assertFalse(MSCEnvHelper.getEnvInfo().isProdEnv());
            MSCEngine engine = open(APP_ID, "/pages/index/index");
            assertNotNull("no route after a QA launch", awaitRoute(engine));
            // With no msc version asked for, the base package in use must be version 1.0.0.
            assertEquals("1.0.0", engine.getUpdateManager().getBasePackage().getVersion());
        } finally {
            // The online configuration is restored even when an assertion fails, so the other
            // tests run against it.
            ConfigRegistry.getInstance().setCurrentConfiguration(ConfigRegistry.getInstance().getOnlineConfiguration());
        }
    }

    @Test
    public void unpublishedAppFailsTheLaunchWithoutRoute() throws Exception {
        // Clearing first means codes from an earlier run cannot end the wait early.
        LoadErrorRecorder.getInstance().clearErrorCodes("no0such0app");
        MSCEngine engine = open("no0such0app", "/pages/index/index");
        // Polls until at least one error code is recorded for the app, up to 200 rounds of 100 ms.
        for (int i = 0; i < 200 && LoadErrorRecorder.getInstance().getErrorCodes("no0such0app").length() == 0; i++) {
            Thread.sleep(100);
        }
        // The first recorded code must be ERROR_META_INFO. After that the engine must have no
        // route, must not be ready, and must have no app info.
        assertEquals(UpdateManager.ERROR_META_INFO, LoadErrorRecorder.getInstance().getErrorCodes("no0such0app").getInt(0));
        assertTrue(JsEngineStandIn.of(engine).getEvents("onAppRoute").isEmpty());
        assertFalse(engine.isReady());
        assertEquals(null, engine.getAppInfo());
    }
}
