/*
 * Opens mini-programs in MSCActivity and checks the page stack. open() builds a route URI and
 * pumps the main looper until the stack has a current page. call() sends an MSI request through
 * JsEngineStandIn with the calling page's id in extraData, idles the main looper and returns the
 * answer's code. The first test checks the launch page, its web view and its web view client, then
 * pushes a page with navigateTo and pops it with navigateBack. The second test uses the back key.
 * The third publishes an app whose page config sets pop styles and checks the leave animation and
 * the screen's exit animation. tearDown releases every engine.
 */
package com.meituan.msc.modules.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonParser;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.lib.R;
import com.meituan.msc.modules.container.ContainerActivity;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;
import com.meituan.msi.bean.BroadcastEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A mini-program opened from its route URI shows its first page in the container (a web-view page
 * at the target path, its web view loading the page frame of the base package); navigateTo called as the mini-program's JS calls it pushes a second page,
 * navigateBack pops it and the first page is shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class PageStackTest {

    static {
        Backend.get();
    }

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

    private static int call(JsEngineStandIn js, String name, String args, int pageId) {
        // The request is hand-built JSON with a fixed callbackId of "1". invokeMsi returns the id
        // under which getAnswer later finds the reply, and extraData.pageId names the page the
        // call comes from.
        int id = js.invokeMsi("{\"scope\":\"default\",\"name\":\"" + name + "\",\"callbackId\":\"1\",\"args\":" + args
                + ",\"extraData\":{\"pageId\":" + pageId + "}}");
        // Idling runs the UI work the call posted before the answer is read.
        shadowOf(Looper.getMainLooper()).idle();
        return new JsonParser().parse((String) js.getAnswer(id)).getAsJsonObject().get("code").getAsInt();
    }

    private static MSCActivity open() throws InterruptedException {
        // The target path is already percent-encoded, because the overload below concatenates it
        // into the URI as is.
        return open("cddf0bca179b4e8f", "%2Fpages%2Findex%2Findex%3Ffrom%3Dtest");
    }

    private static MSCActivity open(String appId, String targetPath) throws InterruptedException {
        // targetPath must arrive encoded so that its own '?' and '=' stay inside the parameter
        // value.
        Uri uri = Uri.parse("starfire://banma.meituan.com/msc?appId=" + appId + "&targetPath=" + targetPath);
        Intent intent = new Intent().setData(uri).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        MSCActivity activity = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        PageStackManagerImpl pages = activity.getContainer().getPageStackManager();
        // Up to 200 rounds of 50 ms with idling. The activity is returned even if no page
        // appeared, so each caller asserts on the page itself.
        for (int i = 0; i < 200 && pages.getCurrentPage() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void launchShowsFirstPageAndNavigationPushesAndPops() throws Exception {
        MSCActivity activity = open();
        ContainerActivity container = activity.getContainer();
        PageStackManagerImpl pages = container.getPageStackManager();
        MSCEngine engine = container.getEngine();
        MSCPage first = pages.getCurrentPage();
        assertNotNull(first);
        assertEquals(1, pages.getPageCount());
        // The page path carries no query; from=test is available only through getQueryParams.
        assertEquals("/pages/index/index", ((IPage) first).getPagePath());
        assertEquals("test", first.getQueryParams().get("from"));
        assertTrue(first.isLaunchPage());
        assertEquals(RendererType.WEBVIEW, first.getRendererType());
        assertTrue(first.getRenderer() instanceof MSCWebViewRenderer);
        assertSame(container, first.getRenderer().getContainerDelegate());
        String baseRoot = engine.getAppModule().getBasePackage().getLocalPath();
        WebView webView = (WebView) ((MSCWebViewRenderer) first.getRenderer()).getWebViewImpl().getView();
        // The web view loads page-frame.html from the base package's local directory as a file
        // URI.
        assertEquals(Uri.fromFile(new File(baseRoot, "page-frame.html")).toString(), shadowOf(webView).getLastLoadedUrl());
        assertTrue(new File(baseRoot, "page-frame.html").isFile());
        // the page's web view client serves mscfile:// from the package and tells the loaded frame the page path
        WebViewClient client = shadowOf(webView).getWebViewClient();
        WebResourceResponse response = client.shouldInterceptRequest(webView, "mscfile://msc_cddf0bca179b4e8f/app-service.js");
        assertEquals("App({});", new BufferedReader(new InputStreamReader(response.getData(), "UTF-8")).readLine());
        assertNull(client.shouldInterceptRequest(webView, "mscfile://msc_cddf0bca179b4e8f/pages/none.js"));
        assertNull(client.shouldInterceptRequest(webView, "mscfile://msc_otherapp/app-service.js"));
        // Finishing the frame load makes the client evaluate an onPageStart call. Its JSON
        // argument sits between the prefix and the final ')', which the substring strips off.
        client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "javascript:WebViewBridge.invoke('WebViewPageListener','onPageStart', ";
        assertTrue(script, script.startsWith(prefix));
        assertEquals("/pages/index/index?from=test", new JSONObject(script.substring(prefix.length(), script.length() - 1)).getString("path"));
        assertSame(first, engine.getContainerListener().getTopPage());
        assertNotNull(((Page) first).getParent());

        JsEngineStandIn js = JsEngineStandIn.of(engine);
        // Waits for the launch route, up to 200 rounds of 50 ms, without idling the looper. Its
        // pageId must equal the first page's id.
        for (int i = 0; i < 200 && js.getEvents("onAppRoute").isEmpty(); i++) {
            Thread.sleep(50);
        }
        JSONObject launchRoute = new JSONObject((String) js.getEvents("onAppRoute").get(0).getData());
        assertEquals(first.getPageId(), launchRoute.getInt("pageId"));

        // A successful navigateTo answers 200 and leaves two pages. The last route is navigateTo
        // for the new page, with id=7 parsed from the URL into query.
        assertEquals(200, call(js, "navigateTo", "{\"url\":\"/pages/detail/detail?id=7\"}", first.getPageId()));
        assertEquals(2, pages.getPageCount());
        MSCPage second = pages.getCurrentPage();
        assertEquals("/pages/detail/detail", ((IPage) second).getPagePath());
        assertSame(second, engine.getPageManager().getTopPage());
        List<BroadcastEvent> routes = js.getEvents("onAppRoute");
        JSONObject pushed = new JSONObject((String) routes.get(routes.size() - 1).getData());
        assertEquals("navigateTo", pushed.getString("openType"));
        assertEquals(second.getPageId(), pushed.getInt("pageId"));
        assertEquals("7", pushed.getJSONObject("query").getString("id"));

        // navigateBack with delta 1 removes the second page from the stack, from the page manager
        // and from the view tree. The last route is navigateBack carrying the first page's id.
        assertEquals(200, call(js, "navigateBack", "{\"delta\":1}", second.getPageId()));
        assertEquals(1, pages.getPageCount());
        assertSame(first, pages.getCurrentPage());
        assertNull(engine.getPageManager().getPage(second.getPageId()));
        assertNull(((Page) second).getParent());
        routes = js.getEvents("onAppRoute");
        JSONObject back = new JSONObject((String) routes.get(routes.size() - 1).getData());
        assertEquals("navigateBack", back.getString("openType"));
        assertEquals(first.getPageId(), back.getInt("pageId"));
    }

    @Test
    public void backKeyClosesTopPageThenTheScreen() throws Exception {
        MSCActivity activity = open();
        PageStackManagerImpl pages = activity.getContainer().getPageStackManager();
        MSCPage first = pages.getCurrentPage();
        // The push is made on the container directly, not through JS, and the looper is idled so
        // it completes.
        activity.getContainer().navigateTo("/pages/detail/detail");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pages.getPageCount());

        // With two pages, back pops only the top page and the activity stays open.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pages.getPageCount());
        assertSame(first, pages.getCurrentPage());
        assertFalse(activity.isFinishing());

        // With one page left, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * A popped page leaves its container with the pop style its page config gives (fade: the
     * container's disappearing animation is on alpha); the first page's style, set to override the
     * container's, closes the screen with it.
     */
    @Test
    public void poppedPagesLeaveWithTheirConfiguredPopStyle() throws Exception {
        Map<String, String> files = new LinkedHashMap<>();
        // Pages are given as an object keyed by path, each with a transitionStyle. The home page
        // also sets overrideContainerPop, which governs how the screen itself closes.
        files.put("app-config.json", "{\"pages\":{\"/pages/home/home\":{\"transitionStyle\":{\"popStyle\":2,"
                + "\"overrideContainerPop\":true}},\"/pages/detail/detail\":{\"transitionStyle\":{\"popStyle\":1}}}}");
        files.put("app-service.js", "App({});\n");
        // Published with the files only, with no extra config map.
        Backend.get().publishMscApp("transition0app", "transition", "1.0.0", "pages/home/home", files);
        MSCActivity activity = open("transition0app", "%2Fpages%2Fhome%2Fhome");
        PageStackManagerImpl pages = activity.getContainer().getPageStackManager();
        activity.getContainer().navigateTo("/pages/detail/detail");
        shadowOf(Looper.getMainLooper()).idle();
        Page detail = (Page) pages.getCurrentPage();
        // The root is captured before the pop, since the page's parent is null afterwards.
        ViewGroup root = (ViewGroup) detail.getParent();

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(detail.getParent());
        // The detail page's pop style must have set the root's DISAPPEARING animator to an
        // ObjectAnimator on alpha.
        Animator leave = root.getLayoutTransition().getAnimator(LayoutTransition.DISAPPEARING);
        assertEquals("alpha", ((ObjectAnimator) leave).getPropertyName());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Closing from the home page leaves msc_slide_down as the pending exit animation, taken
        // from that page's overriding style.
        assertEquals(R.anim.msc_slide_down, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}
