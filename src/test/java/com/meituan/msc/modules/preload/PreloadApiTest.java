/*
 * Calls preloadMSCBiz through an MSI ApiPortal, as JS would, and blocks on a latch until a
 * callback answers. The first test checks the reply data, the engine it leaves behind, the
 * unpacked files, and that a later container route reuses that engine. The other tests check that
 * a repeat preload of the same app fails while one engine remains, and that a newly published
 * version is fetched while an unknown app id fails without an engine. tearDown resets
 * PreloadManager and releases engines, so each test starts with no earlier preload.
 */
package com.meituan.msc.modules.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.MsiEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import host.backend.StarfireBackend;

/**
 * preloadMSCBiz called as a mini-program's JS calls it, after the app's MSC and MSI start tasks:
 * the main package of the mini-program comes from the package service (the backend stand-in),
 * is unpacked on the device and kept in an engine for the mini-program, which the container
 * opened from the app's MSC route then runs.
 */
@RunWith(RobolectricTestRunner.class)
public class PreloadApiTest {

    static {
        // Runs once at class load, so the backend exists before the first test publishes or
        // fetches.
        Backend.get();
    }

    private static final String APP_ID = "cddf0bca179b4e8f";

    /**
     * Rebuilt in every setUp, so no portal state passes between tests.
     */
    private ApiPortal portal;

    @Before
    public void setUp() {
        StartDriver.confirmAgreement();
        portal = new ApiPortal.Builder().build();
    }

    @After
    public void tearDown() {
        // The preload manager is reset alongside the engines because the cancellation test relies
        // on no earlier preload of the same app.
        PreloadManager.getInstance().reset();
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    /**
     * Returns a pair of strings: slot 0 holds the success reply and slot 1 the failure reply. The
     * latch has count 1, so whichever callback fires first releases the wait. Its countDown
     * happens-before await returns, which makes the slot written on the callback thread visible
     * here. If no answer comes within 20 s, the test fails with a message.
     */
    private String[] preload(String appId, String callbackId) throws InterruptedException {
        final String[] reply = new String[2];
        final CountDownLatch done = new CountDownLatch(1);
        // The event key is the JSON message JS would send, with scope "default", the API name, the
        // callback id, and args whose targetPath carries a from=preload query.
        portal.invoke(new MsiEvent.MsiEventBuilder().setKey("{\"scope\":\"default\",\"name\":\"preloadMSCBiz\",\"callbackId\":\""
                + callbackId + "\",\"args\":{\"appId\":\"" + appId + "\",\"targetPath\":\"pages/index/index?from=preload\"}}").build(),
                new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        reply[0] = response;
                        done.countDown();
                    }

                    @Override
                    public void onFail(String response) {
                        reply[1] = response;
                        done.countDown();
                    }
                });
        assertTrue("no answer to preloadMSCBiz", done.await(20, TimeUnit.SECONDS));
        return reply;
    }

    @Test
    public void preloadFetchesAndUnpacksTheMainPackageIntoAnEngine() throws Exception {
        String[] reply = preload(APP_ID, "21");
        // The failure text doubles as the assertion message, so a failed preload shows why.
        assertNull(reply[1], reply[1]);
        JsonObject data = new JsonParser().parse(reply[0]).getAsJsonObject().getAsJsonObject("data");
        assertEquals(APP_ID, data.get("appId").getAsString());
        assertEquals("1.0.0", data.get("appVersion").getAsString());

        // The engine is looked up by app id, and its id must equal the runtimeId the reply
        // reported.
        MSCEngine engine = EngineHelper.getEngine(APP_ID);
        assertNotNull(engine);
        assertEquals(data.get("runtimeId").getAsInt(), engine.getId());
        // The engine keeps the target path exactly as passed, query included.
        assertEquals("pages/index/index?from=preload", engine.path);
        assertEquals("1.0.0", engine.getUpdateManager().getAppVersion());
        // The main package's local path must hold app-service.js, which names the index page, and
        // the page's json config, showing the package was unpacked on disk.
        File dir = new File(engine.getAppInfo().getMainPackage().getLocalPath());
        String service = new String(Files.readAllBytes(new File(dir, "app-service.js").toPath()), StandardCharsets.UTF_8);
        assertTrue(service, service.contains("pages/index/index"));
        assertTrue(new File(dir, "pages/index/index.json").isFile());

        Intent route = new Intent(Intent.ACTION_VIEW, Uri.parse("starfire://banma.meituan.com/msc?appId=" + APP_ID
                + "&targetPath=%2Fpages%2Findex%2Findex"));
        route.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Opening the route for the same app id must give a container on the preloaded engine
        // rather than a new one.
        MSCActivity activity = Robolectric.buildActivity(MSCActivity.class, route).setup().get();
        assertSame(engine, activity.getContainer().getEngine());
    }

    @Test
    public void secondPreloadOfARunningMiniProgramIsCancelled() throws Exception {
        // The first preload must succeed, so the second finds the mini-program already running.
        assertNull(preload(APP_ID, "22")[1]);
        String[] reply = preload(APP_ID, "23");
        assertNull(reply[0]);
        JsonObject fail = new JsonParser().parse(reply[1]).getAsJsonObject();
        // The failure JSON carries the expected errno under innerData, and the engine count of one
        // shows the second call created no engine.
        assertEquals(800000500, fail.getAsJsonObject("innerData").get("errno").getAsInt());
        assertEquals(1, EngineHelper.getAllEngines().size());
    }

    @Test
    public void newVersionIsDownloadedAndUnpublishedAppFails() throws Exception {
        StarfireBackend backend = Backend.get();
        java.util.Map<String, String> files = new java.util.LinkedHashMap<>();
        files.put("app-service.js", "App({version: 2});\n");
        // Publishes version 2.0.0 under a fresh app id; a reply with that version shows the
        // preload downloaded what was just published.
        backend.publishMscApp("preload0test0app", "test", "2.0.0", "pages/home", files);
        String[] reply = preload("preload0test0app", "24");
        assertNull(reply[1], reply[1]);
        JsonObject data = new JsonParser().parse(reply[0]).getAsJsonObject().getAsJsonObject("data");
        assertEquals("2.0.0", data.get("appVersion").getAsString());

        // This app id was never published, so only the failure slot is filled and no engine is
        // registered for it.
        String[] missing = preload("no0such0app", "25");
        assertNull(missing[0]);
        assertNotNull(missing[1]);
        assertFalse(EngineHelper.getAppIds().contains("no0such0app"));
    }
}
