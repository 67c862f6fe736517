/*
 * Tests data prefetch end to end. openHome publishes a mini-program to Backend whose prefetch.json
 * maps the home page to one GET URL, then opens MSCActivity on that page; the tests poll until
 * JsEngineStandIn has recorded the expected events, or until Backend has recorded the request. The
 * first test parses the onPrefetchData result, matches its pageId with the one in onAppRoute, and
 * checks that PrefetchHost keeps the data only until the activity controller is destroyed. The
 * second test checks that the {{app.id}} template in the configured URL's query reaches the
 * backend as the app id.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.bean.BroadcastEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A mini-program whose config package has a prefetch.json: opening one of its pages by path makes
 * the launch send the request the config lists for that page to the backend, and the answer goes
 * to the mini-program's JS as "onPrefetchData" for the page opened, the JSON body parsed; closing
 * the page drops its prefetch.
 */
@RunWith(RobolectricTestRunner.class)
public class DataPrefetchTest {

    static {
        Backend.get();
    }

    /**
     * Only the first test uses this id; the second test publishes under its own id.
     */
    private static final String APP_ID = "prefetch0test0app";

    @After
    public void tearDown() {
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    @Test
    public void openedPageGetsTheDataItsPrefetchConfigFetched() throws Exception {
        // The URL points at Backend's serverTime endpoint, and the same string must come back as
        // configURL in the prefetch result.
        String url = Backend.get().baseUrl() + "/client/serverTime";
        ActivityController<MSCActivity> controller = openHome(APP_ID, url);
        MSCEngine engine = controller.get().getContainer().getEngine();
        JsEngineStandIn js = JsEngineStandIn.of(engine);
        // Polls up to 600 times at 100 ms, about 60 seconds, until both onPrefetchData and
        // onAppRoute have been recorded. Either event may arrive first, and this loop does not
        // idle the main looper.
        for (int i = 0; i < 600 && (js.getEvents("onPrefetchData").isEmpty() || js.getEvents("onAppRoute").isEmpty()); i++) {
            Thread.sleep(100);
        }

        List<BroadcastEvent> prefetched = js.getEvents("onPrefetchData");
        assertFalse("no prefetch data reached JS", prefetched.isEmpty());
        // The event data is a JSON string. Its "data" field is itself a JSON string holding the
        // response body, so the assertion below parses it a second time and looks for
        // data.apiTime.
        JSONObject result = new JSONObject((String) prefetched.get(0).getData());
        assertTrue(result.toString(), result.getBoolean("success"));
        assertEquals(url, result.getString("configURL"));
        assertTrue(result.getString("data"), new JSONObject(result.getString("data")).getJSONObject("data").has("apiTime"));
        JSONObject route = new JSONObject((String) js.getEvents("onAppRoute").get(0).getData());
        // The route carries pageId as an int, but the prefetch event's uiData must hold the same
        // value as a String, hence String.valueOf before comparing.
        String pageId = String.valueOf(route.getInt("pageId"));
        assertEquals(pageId, prefetched.get(0).getUiData().get("pageId"));

        PrefetchHost prefetchHost = engine.getModule(PrefetchHost.class);
        // The data can be looked up by the page id while the page is open; after destroy the same
        // lookup must give null.
        assertNotNull(prefetchHost.getPrefetchData(pageId, null));
        controller.destroy();
        assertNull(prefetchHost.getPrefetchData(pageId, null));
    }

    @Test
    public void templateValueOfTheConfiguredUrlsQueryIsResolved() throws Exception {
        String appId = "prefetch0query0app";
        // The URL's query value is the {{app.id}} template. The test passes if Backend's
        // checkAppTime reports show prefetchOf equal to appId.
        openHome(appId, Backend.get().baseUrl() + "/client/checkAppTime?prefetchOf={{app.id}}");
        boolean sent = false;
        // Each round rescans every report Backend has recorded. The |= keeps sent true once any
        // report matches, and the loop gives up after 600 rounds of 100 ms.
        for (int i = 0; i < 600 && !sent; i++) {
            Thread.sleep(100);
            for (Map<String, String> params : Backend.get().appTimeReports()) {
                sent |= appId.equals(params.get("prefetchOf"));
            }
        }
        // The failure message lists the recorded reports, so a template sent unresolved shows up
        // in the output.
        assertTrue(Backend.get().appTimeReports().toString(), sent);
    }

    /** Publishes a mini-program whose home page prefetches url and opens that page. */
    private static ActivityController<MSCActivity> openHome(String appId, String url) {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> files = new LinkedHashMap<>();
        // The app config lists a single page, which is also passed to publishMscApp as the main
        // page.
        files.put("app-config.json", "{\"pages\":[\"pages/home/home\"]}");
        files.put("app-service.js", "App({});\n");
        // prefetch.json maps page path to URL to request options. The url is inserted as a JSON
        // key exactly as given.
        Backend.get().publishMscApp(appId, "prefetch", "1.0.0", "pages/home/home", files, Collections.singletonMap(
                "prefetch.json", "{\"pageConfigs\":{\"pages/home/home\":{\"" + url + "\":{\"method\":\"GET\"}}}}"));
        // This class has no @Before, so the agreement is confirmed here, after publishing and
        // before the activity is opened.
        StartDriver.confirmAgreement();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("starfire://banma.meituan.com/msc?appId=" + appId
                + "&targetPath=%2Fpages%2Fhome%2Fhome"));
        intent.setPackage(app.getPackageName());
        // setup() runs the activity through create, start and resume. The controller is returned
        // so a test can destroy the activity later.
        return Robolectric.buildActivity(MSCActivity.class, intent).setup();
    }
}
