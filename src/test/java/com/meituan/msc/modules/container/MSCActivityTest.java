/*
 * Opens MSCActivity from the URI that the app's route builds and checks what the container and its
 * engine do. Tests cover manifest resolution and MSI calls through engine.invokeMethod with an
 * inline callback, plus the onAppRoute events for the first page and a navigateTo, and
 * onWindowInfoChange when the screen shows. They also run the default back-press handler from JS,
 * after a second screen closed, and from a page web view's bridge message, and open a container
 * without an app id. Each test confirms the agreement first and releases all engines afterward.
 */
package com.meituan.msc.modules.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.ModuleCallback;
import com.meituan.msc.modules.manager.TaskExecutor;
import com.meituan.msc.modules.msi.MSIManagerModule;
import com.meituan.msc.modules.page.PageStackManagerImpl;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;
import com.meituan.msi.bean.BroadcastEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A mini-program opened by the URI the app's MSC route builds: the manifest sends it to
 * MSCActivity, the container binds the mini-program's engine, and an MSI call made as the
 * mini-program's JS makes it ("MSI.invoke" with a callback id) comes back through that id.
 */
@RunWith(RobolectricTestRunner.class)
public class MSCActivityTest {

    static {
        // Runs Backend.get() once when the class is loaded, before setUp or any test.
        Backend.get();
    }

    private static final String APP_ID = "cddf0bca179b4e8f";

    @Before
    public void setUp() {
        StartDriver.confirmAgreement();
    }

    @After
    public void tearDown() {
        // Releases every engine the test created, so none carries into the next test.
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    /**
     * Route URI with APP_ID and a targetPath that carries a query; the container is expected to
     * split it into the page path /pages/index/index and the query from=test.
     */
    private static Intent routeIntent() {
        Uri uri = Uri.parse("starfire://banma.meituan.com/msc").buildUpon()
                .appendQueryParameter("appId", APP_ID)
                .appendQueryParameter("targetPath", "/pages/index/index?from=test")
                .build();
        Intent intent = new Intent();
        intent.setData(uri);
        // setPackage limits resolution to this app, so resolveActivity below finds its activity
        // from the manifest.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return intent;
    }

    @Test
    public void routeUriOpensContainerWhoseEngineAnswersMsiCalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = routeIntent();
        // Resolving through the package manager checks the manifest's intent filter, not just the
        // activity class.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(info);
        assertEquals(MSCActivity.class.getName(), info.activityInfo.name);

        ActivityController<MSCActivity> controller = Robolectric.buildActivity(MSCActivity.class, intent).setup();
        ContainerActivity container = controller.get().getContainer();
        assertEquals(APP_ID, container.getAppId());
        assertEquals("/pages/index/index", container.getPagePath());
        MSCEngine engine = container.getEngine();
        // The container's engine must be the one EngineHelper holds for APP_ID.
        assertSame(engine, EngineHelper.getEngine(APP_ID));
        assertNotNull(engine.getModule(MSIManagerModule.class));

        final Map<Integer, Object> answers = new HashMap<>();
        // Stores each answer under the callback id passed as the last element of args. Its
        // executor runs tasks on the calling thread, so the checks read answers right after
        // invokeMethod returns.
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
        // MSI.invoke takes two arguments: the JSON call as a string and the numeric callback id,
        // here 3; the reply's own callbackId 11 comes from inside the JSON.
        JSONArray args = new JSONArray()
                .put("{\"scope\":\"default\",\"name\":\"getCurrentProcessInfo\",\"callbackId\":\"11\",\"args\":{}}")
                .put(3);
        engine.invokeMethod(null, "MSI", "invoke", args, callback);

        JsonObject reply = new JsonParser().parse((String) answers.get(3)).getAsJsonObject();
        assertEquals(200, reply.get("code").getAsInt());
        assertEquals("11", reply.get("callbackId").getAsString());
        assertTrue(reply.getAsJsonObject("data").has("processName"));

        // makePhoneCall is answered 200 and starts a dial intent with tel: plus the number, which
        // the user still has to confirm, rather than placing the call.
        JSONArray call = new JSONArray()
                .put("{\"scope\":\"default\",\"name\":\"makePhoneCall\",\"callbackId\":\"12\",\"args\":{\"phoneNumber\":\"10086\"}}")
                .put(4);
        engine.invokeMethod(null, "MSI", "invoke", call, callback);
        assertEquals(200, new JsonParser().parse((String) answers.get(4)).getAsJsonObject().get("code").getAsInt());
        Intent dial = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void containerTellsJsToShowTheTargetPage() throws Exception {
        ActivityController<MSCActivity> controller = Robolectric.buildActivity(MSCActivity.class, routeIntent()).setup();
        ContainerActivity container = controller.get().getContainer();
        JsEngineStandIn js = JsEngineStandIn.of(container.getEngine());

        // Polls up to 200 times at 100 ms, about 20 s, until the first onAppRoute event is
        // recorded.
        for (int i = 0; i < 200 && js.getEvents("onAppRoute").isEmpty(); i++) {
            Thread.sleep(100);
        }
        List<BroadcastEvent> routes = js.getEvents("onAppRoute");
        // Exactly one route event: the first page is shown with openType reLaunch and the query
        // parsed from targetPath.
        assertEquals(1, routes.size());
        JSONObject route = new JSONObject((String) routes.get(0).getData());
        assertEquals("reLaunch", route.getString("openType"));
        assertEquals("/pages/index/index", route.getString("path"));
        assertEquals("test", route.getJSONObject("query").getString("from"));

        // navigateTo must record its route event before it returns, since the events are read next
        // with no wait.
        container.navigateTo("/pages/detail?id=7");
        routes = js.getEvents("onAppRoute");
        assertEquals(2, routes.size());
        JSONObject next = new JSONObject((String) routes.get(1).getData());
        assertEquals("navigateTo", next.getString("openType"));
        // id=7 from the path arrives as the string 7 in the query.
        assertEquals("7", next.getJSONObject("query").getString("id"));
    }

    @Test
    public void shownContainerTellsJsItsWindow() throws Exception {
        ActivityController<MSCActivity> controller = Robolectric.buildActivity(MSCActivity.class, routeIntent()).setup();
        MSCEngine engine = controller.get().getContainer().getEngine();

        List<BroadcastEvent> windowEvents = JsEngineStandIn.of(engine).getEvents("onWindowInfoChange");
        // At least one event is required, since showing the screen may report the window more than
        // once.
        assertTrue(windowEvents.size() >= 1);
        // The event data is not assumed to be a string; Gson turns it into JSON first so its
        // fields can be read.
        JsonObject window = new JsonParser().parse(new Gson().toJson(windowEvents.get(0).getData())).getAsJsonObject();
        assertTrue(window.get("windowWidth").getAsInt() > 0);
        assertEquals("portrait", window.get("orientation").getAsString());

        // once laid out, showing the screen again with the same window tells JS nothing new
        controller.pause().resume();
        // The first pause and resume may still report; only the count after it is the baseline for
        // the second round.
        int told = JsEngineStandIn.of(engine).getEvents("onWindowInfoChange").size();
        controller.pause().resume();
        assertEquals(told, JsEngineStandIn.of(engine).getEvents("onWindowInfoChange").size());
    }

    @Test
    public void jsRunsTheDefaultBackPressHandlerThroughDeviceEventManager() {
        MSCActivity activity = Robolectric.buildActivity(MSCActivity.class, routeIntent()).setup().get();
        JsEngineStandIn js = JsEngineStandIn.of(activity.getContainer().getEngine());
        // Calls the module method as JS would, with empty args; the idle runs the resulting
        // main-thread work, after which the activity must be finishing.
        js.invoke("DeviceEventManager", "invokeDefaultBackPressHandler", new JSONArray());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** A second screen of the same mini-program closed: back in the first screen closes that one. */
    @Test
    public void backAfterASecondScreenClosedFinishesTheScreenInFront() {
        // The first screen is stopped but kept; a second screen of the same app id opens and is
        // fully destroyed before the first comes back to front.
        ActivityController<MSCActivity> first = Robolectric.buildActivity(MSCActivity.class, routeIntent()).setup();
        first.pause().stop();
        Robolectric.buildActivity(MSCActivity.class, routeIntent()).setup().pause().stop().destroy();
        first.start().resume();
        JsEngineStandIn js = JsEngineStandIn.of(first.get().getContainer().getEngine());
        // The back press must act on the first screen, even though the last container opened was
        // the destroyed second one.
        js.invoke("DeviceEventManager", "invokeDefaultBackPressHandler", new JSONArray());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(first.get().isFinishing());
    }

    /** The page's web view posts a module method call to native: the back-press handler it names runs. */
    @Test
    public void aPageWebViewsMessageRunsTheModuleMethodItNames() throws Exception {
        MSCActivity activity = Robolectric.buildActivity(MSCActivity.class, routeIntent()).setup().get();
        PageStackManagerImpl pages = activity.getContainer().getPageStackManager();
        // Waits up to 200 rounds of 50 ms for the first page, idling the main looper each round.
        for (int i = 0; i < 200 && pages.getCurrentPage() == null; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // Reaches the WebView behind the current page's renderer, which the cast requires to be an
        // MSCWebViewRenderer.
        WebView webView = (WebView) ((MSCWebViewRenderer) pages.getCurrentPage().getRenderer()).getWebViewImpl().getView();
        // Robolectric's shadow WebView keeps the objects added through addJavascriptInterface, so
        // the bridge registered under PAGE_BRIDGE can be called directly, as the page's JS would.
        MSCWebViewRenderer.PageBridge bridge = (MSCWebViewRenderer.PageBridge) shadowOf(webView)
                .getJavascriptInterface(MSCWebViewRenderer.PAGE_BRIDGE);
        // A doPublishAsyncMethod message naming module DeviceEventManager and method
        // invokeDefaultBackPressHandler, with args given as a JSON string of an empty array.
        bridge.postMessage("{\"type\":\"doPublishAsyncMethod\",\"data\":{\"moduleName\":\"DeviceEventManager\","
                + "\"method\":\"invokeDefaultBackPressHandler\",\"args\":\"[]\"}}");
        // the call runs on the engine's background executor
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            // Polls up to 100 times at 20 ms, idling the main looper each time so work passed back
            // to the main thread also runs.
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void containerWithoutAppIdCloses() {
        // An explicit intent with no data URI, so no appId reaches the container.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MSCActivity.class);
        MSCActivity activity = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        // The closed container left no engine behind in EngineHelper.
        assertTrue(EngineHelper.getAllEngines().isEmpty());
    }
}
