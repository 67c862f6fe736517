/*
 * Launches a published mini-program in a Robolectric MSCActivity and plays the service side by
 * hand. JsEngineStandIn.of(engine) lets the test flush batches of module calls into the engine,
 * read callback answers by id and read broadcast events. Each test opens the home page through
 * open and waits for the page, and in some tests for engine readiness. It then sends UIManager,
 * EditorContextModule, AnimationModule or BindingX calls and checks the Android views that result.
 * The main looper's clock is driven by hand: Choreographer is paused, and idle advances the clock
 * 50 ms at a time so frame callbacks run. After each test every engine is released and the
 * process-wide frame dispatcher is cleared.
 */
package com.meituan.msc.render.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.jse.modules.core.FrameEventDispatcher;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.mmpviews.coverview.MPCoverViewGroup;
import com.meituan.msc.mmpviews.icon.MSCIcon;
import com.meituan.msc.mmpviews.msiviews.PickerUiEvent;
import com.meituan.msc.mmpviews.radio.MSCRadio;
import com.meituan.msc.mmpviews.switcher.MSCCheckbox;
import com.meituan.msc.mmpviews.switcher.MSCSwitch;
import com.meituan.msc.mmpviews.swiper.SwiperShellView;
import com.meituan.msc.mmpviews.view.MPViewGroup;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.nativemodules.NestedScrollModule;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.PageStackManagerImpl;
import com.meituan.msc.modules.page.render.CssPreParser;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.events.UIEvent;
import com.meituan.msc.uimanager.events.UIEventListener;
import com.meituan.msc.views.MSCRNView;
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
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A page whose app config draws it with native views ("mp-native") gets its renderer from the
 * renderer creators; the view commands the service JS sends (createView, setChildren, updateView)
 * build and change real Android views under that renderer's root view; with two such pages open,
 * each command goes to the page that holds its view.
 */
@RunWith(RobolectricTestRunner.class)
public class NativePageRenderTest {

    static {
        Backend.get();
    }

    private static final String APP_ID = "native0render0app";

    @Before
    public void setUp() {
        Map<String, String> files = new LinkedHashMap<>();
        // renderer mp-native at app level makes both pages native; detail is the second page the
        // multi-page tests navigate to.
        files.put("app-config.json", "{\"pages\":[\"pages/home/home\",\"pages/detail/detail\"],\"renderer\":\"mp-native\"}");
        files.put("app-service.js", "App({});\n");
        // Defines the card class that aPageStylesheetClassStylesItsView expects to lay out 40 dp
        // high.
        files.put("pages/home/home.css", ".card { height: 40px; }\n");
        // Publishes version 1.0.0 with pages/home/home as its entry, before open launches it.
        Backend.get().publishMscApp(APP_ID, "native", "1.0.0", "pages/home/home", files);
        StartDriver.confirmAgreement();
        // a shown native page's animation module asks for every frame: frames come as the clock moves
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Each test gets a new Choreographer, which drops the frame the process-wide frame dispatcher
     * waits for: the next test starts with a new dispatcher.
     */
    @After
    public void dropFrameDispatcher() throws Exception {
        // sInstance is private and static, so it is cleared by reflection; the first null passed
        // to set is the receiver, which a static field ignores.
        Field instance = FrameEventDispatcher.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        // Releases each engine so the app's views and modules from this test do not carry into the
        // next.
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    /**
     * Builds one call as [module, method, args] with UIManager as the module. A null argument
     * still takes its position, which keeps manageChildren's arguments where the engine reads
     * them.
     */
    private static JSONArray call(String method, Object... args) {
        JSONArray array = new JSONArray();
        for (Object arg : args) {
            array.put(arg);
        }
        return new JSONArray().put("UIManager").put(method).put(array);
    }

    /**
     * Transposes the calls into the three parallel arrays [modules, methods, args] that flushQueue
     * takes, so call i sits at index i of each. It then idles, so UI work posted by the batch runs
     * before the caller asserts.
     */
    private static void flush(JsEngineStandIn js, JSONArray... calls) throws Exception {
        JSONArray modules = new JSONArray();
        JSONArray methods = new JSONArray();
        JSONArray args = new JSONArray();
        for (JSONArray call : calls) {
            modules.put(call.get(0));
            methods.put(call.get(1));
            args.put(call.get(2));
        }
        js.flushQueue(new JSONArray().put(modules).put(methods).put(args).toString());
        idle();
    }

    /**
     * Runs the main looper for a few frames: a shown native page's animation module asks for
     * every frame, so the looper never runs dry.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static MSCActivity open() throws Exception {
        return open(APP_ID);
    }

    private static MSCActivity open(String appId) throws Exception {
        // targetPath carries the URL-encoded /pages/home/home. Setting the package limits the
        // intent to this application.
        Uri uri = Uri.parse("starfire://banma.meituan.com/msc?appId=" + appId + "&targetPath=%2Fpages%2Fhome%2Fhome");
        Intent intent = new Intent().setData(uri).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() drives the activity from creation through to visible.
        MSCActivity activity = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        PageStackManagerImpl pages = activity.getContainer().getPageStackManager();
        // Waits up to 200 × 50 ms = 10 s for the first page, idling each round so the launch's
        // posted work runs. It returns even if no page came, and then the caller's asserts fail.
        for (int i = 0; i < 200 && pages.getCurrentPage() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return activity;
    }

    @Test
    public void serviceViewCommandsBuildTheNativePagesViews() throws Exception {
        MSCActivity activity = open();
        PageStackManagerImpl pages = activity.getContainer().getPageStackManager();
        MSCEngine engine = activity.getContainer().getEngine();
        // the launch makes a native renderer ahead of the page, on a background thread
        for (int i = 0; i < 200 && !engine.isReady(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Readiness is polled for up to 10 s with the looper idling, like the page wait in open.
        assertTrue(engine.isReady());
        idle();
        MSCPage page = pages.getCurrentPage();
        assertEquals(RendererType.NATIVE, page.getRendererType());
        assertTrue(page.getRenderer() instanceof MPRenderer);
        MPRenderer renderer = (MPRenderer) page.getRenderer();
        assertNotNull(renderer.getCssAnimateManager());
        // The renderer's root view id; commands use it as the parent tag for top-level views.
        int rootTag = renderer.getViewId();

        JsEngineStandIn js = JsEngineStandIn.of(engine);
        // Creates 101 with zIndex 1 and 102 with none, puts 102 into 101 and 101 under the root.
        // onBatchComplete closes the batch.
        flush(js,
                call("createView", 101, "MSCView", rootTag, new JSONObject("{\"zIndex\":1}")),
                call("createView", 102, "MSCView", rootTag, new JSONObject()),
                call("setChildren", 101, new JSONArray().put(102)),
                call("setChildren", rootTag, new JSONArray().put(101)),
                call("onBatchComplete"));

        View box = renderer.getUIManagerModule().resolveView(101);
        assertTrue(box instanceof MPViewGroup);
        assertEquals(101, box.getId());
        assertSame(renderer.getUIManagerModule().resolveView(102), ((ViewGroup) box).getChildAt(0));
        View parent = box;
        // Climbs from 101 until it reaches the page's content view or a parent that is not a View.
        // Ending on the content view shows 101 is drawn inside this page.
        while (parent.getParent() instanceof View && parent != page.getContentView()) {
            parent = (View) parent.getParent();
        }
        assertSame(page.getContentView(), parent);
        // The renderer's react context delegates to this page, which is how a command reaches the
        // page that holds its view.
        assertSame(page, renderer.getUIManagerModule().getReactContext().getRuntimeDelegate());

        // The manageChildren arguments are tag 101, no moves (null, null), add [103] at indices
        // [0], and no removals (null). This puts 103 in front of 102; updateView then gives 103
        // zIndex 2.
        flush(js,
                call("createView", 103, "MSCView", rootTag, new JSONObject()),
                call("manageChildren", 101, null, null, new JSONArray().put(103), new JSONArray().put(0), null),
                call("updateView", 103, "MSCView", new JSONObject("{\"zIndex\":2}")),
                call("onBatchComplete"));
        // 101 now holds 103 at index 0 and 102 at index 1.
        assertEquals(2, ((ViewGroup) box).getChildCount());
        assertEquals(103, ((ViewGroup) box).getChildAt(0).getId());
        // the updated z-index draws 103 over 102
        assertEquals(1, ((ViewGroup) box).getChildDrawingOrder(0));
        // getChildDrawingOrder(i) gives the child index drawn i-th: 102 (index 1) is drawn first
        // and 103 (index 0) last, so 103 is on top.
        assertEquals(0, ((ViewGroup) box).getChildDrawingOrder(1));
    }

    @Test
    public void aLaunchSetToWaitForWebViewRenderStillMakesItsRenderer() throws Exception {
        // The flag sits on the shared config instance, so the finally block resets it for the
        // tests that follow.
        MSCHornPreloadConfig.getInstance().config.waitForWebViewRender = true;
        try {
            MSCEngine engine = open().getContainer().getEngine();
            // The same 10 s readiness poll as the first test; reaching ready shows the launch did
            // not stall on this setting.
            for (int i = 0; i < 200 && !engine.isReady(); i++) {
                Thread.sleep(50);
                idle();
            }
            assertTrue(engine.isReady());
        } finally {
            MSCHornPreloadConfig.getInstance().config.waitForWebViewRender = false;
        }
    }

    /**
     * The CSS engine computes each view's style from its inline style: sizes, flex and padding
     * reach the layout; a property the style drops goes back to its initial value.
     */
    @Test
    public void inlineStylesLayTheViewsOut() throws Exception {
        MSCActivity activity = open();
        NativeRenderer renderer = (NativeRenderer) activity.getContainer().getPageStackManager().getCurrentPage().getRenderer();
        JsEngineStandIn js = JsEngineStandIn.of(activity.getContainer().getEngine());
        // 501 is a flex row 50 px high with 10 px padding on left and right. Inside it, 502 takes
        // 30% of the width and 503, with flex 1, takes the rest.
        flush(js,
                call("createView", 501, "MSCView", renderer.getViewId(),
                        new JSONObject("{\"style\":\"display:flex;flex-direction:row;height:50px;padding:0 10px\"}")),
                call("createView", 502, "MSCView", renderer.getViewId(), new JSONObject("{\"style\":\"width: 30%\"}")),
                call("createView", 503, "MSCView", renderer.getViewId(), new JSONObject("{\"style\":\"flex:1\"}")),
                call("setChildren", 501, new JSONArray().put(502).put(503)),
                call("setChildren", renderer.getViewId(), new JSONArray().put(501)),
                call("onBatchComplete"));
        View row = renderer.getUIManagerModule().resolveView(501);
        View first = renderer.getUIManagerModule().resolveView(502);
        View second = renderer.getUIManagerModule().resolveView(503);
        // Lengths given in px in the style are laid out as dp, so 10px becomes toPixelFromDIP(10).
        int padding = Math.round(PixelUtil.toPixelFromDIP(10f));
        assertTrue(row.getWidth() > 0);
        assertEquals(Math.round(PixelUtil.toPixelFromDIP(50f)), row.getHeight());
        assertEquals(padding, first.getLeft());
        // The 30% applies to the width inside the padding: for a row of width W, 502 is (W −
        // 2·padding) × 0.3, within 1 px of rounding.
        assertEquals((row.getWidth() - 2 * padding) * 0.3, first.getWidth(), 1);
        assertEquals(row.getHeight(), first.getHeight());
        assertEquals(first.getRight(), second.getLeft());
        // 503 starts where 502 ends and reaches W − padding.
        assertEquals(row.getWidth() - padding, second.getRight(), 1);

        // The new style has only a height, so padding falls back to 0 and flex-direction to
        // column. 502's 30% is now of the full width, and 503's flex 1 fills the row's full 80 dp
        // height.
        flush(js, call("updateView", 501, "MSCView", new JSONObject("{\"style\":\"height:80px\"}")),
                call("onBatchComplete"));
        assertEquals(Math.round(PixelUtil.toPixelFromDIP(80f)), row.getHeight());
        assertEquals(0, first.getLeft());
        assertEquals(row.getWidth() * 0.3, first.getWidth(), 1);
        assertEquals(row.getHeight(), second.getHeight());
    }

    @Test
    public void eachCommandReachesThePageThatHoldsItsView() throws Exception {
        MSCActivity activity = open();
        PageStackManagerImpl pages = activity.getContainer().getPageStackManager();
        JsEngineStandIn js = JsEngineStandIn.of(activity.getContainer().getEngine());
        NativeRenderer home = (NativeRenderer) pages.getCurrentPage().getRenderer();
        // navigateTo opens detail above home; both pages stay open, each with its own native
        // renderer.
        activity.getContainer().navigateTo("/pages/detail/detail");
        idle();
        MSCPage detailPage = pages.getCurrentPage();
        NativeRenderer detail = (NativeRenderer) detailPage.getRenderer();

        // Commands for both pages are mixed in one batch. Each one names its own renderer's root
        // or view tag, and that is what decides where it goes.
        flush(js,
                call("createView", 201, "MSCView", home.getViewId(), new JSONObject()),
                call("createView", 301, "MSCView", detail.getViewId(), new JSONObject()),
                call("setChildren", detail.getViewId(), new JSONArray().put(301)),
                call("setChildren", home.getViewId(), new JSONArray().put(201)),
                // no open page holds 999: dropped
                call("updateView", 999, "MSCView", new JSONObject()),
                call("onBatchComplete"));
        assertNotNull(home.getUIManagerModule().resolveView(201));
        assertNotNull(detail.getUIManagerModule().resolveView(301));
        // 201 has no shadow node in detail's renderer, so the command reached home only.
        assertNull(detail.getUIManagerModule().getUIImplementation().resolveShadowNode(201));
        assertSame(detailPage, detail.getUIManagerModule().getReactContext().getRuntimeDelegate());
    }

    /**
     * The page is handed its renderer before the first command; the newest page answers the
     * nested-scroll calls, and a closed page's modules leave the engine.
     */
    @Test
    public void eachPageTakesItsRendererAndAClosedPagesModulesLeave() throws Exception {
        MSCActivity activity = open();
        PageStackManagerImpl pages = activity.getContainer().getPageStackManager();
        MSCEngine engine = activity.getContainer().getEngine();
        MSCPage home = pages.getCurrentPage();
        NativeRenderer renderer = (NativeRenderer) home.getRenderer();
        // Before any command is sent, the home page is the runtime of its renderer's root
        // MSCRNView and the delegate of its react context.
        assertSame(home, ((MSCRNView) renderer.getWebView()).getRuntime());
        assertSame(home, renderer.getUIManagerModule().getReactContext().getRuntimeDelegate());
        // The engine holds a CssPreParser and a NestedScrollModule once the native home page is
        // shown.
        assertNotNull(engine.getModule(CssPreParser.class));
        NestedScrollModule homeScroll = engine.getModule(NestedScrollModule.class);
        assertNotNull(homeScroll);

        activity.getContainer().navigateTo("/pages/detail/detail");
        idle();
        // Opening detail gives the engine a different NestedScrollModule: the newest page's.
        NestedScrollModule detailScroll = engine.getModule(NestedScrollModule.class);
        assertNotSame(homeScroll, detailScroll);
        // Closes detail by going back one page from the current page id. The module found
        // afterwards differs from detail's, so detail's left the engine.
        pages.navigateBack(1, false, pages.getCurrentPageId());
        idle();
        assertNotSame(detailScroll, engine.getModule(NestedScrollModule.class));
    }

    /**
     * A BindingX scroll binding of the page: scrolling the anchor view moves the bound element by
     * the expression (y * 2, in dp); after unbind, or once the exit expression holds, the element
     * stays where it was.
     */
    @Test
    public void bindingXScrollOfTheAnchorMovesTheElement() throws Exception {
        MSCActivity activity = open();
        MSCEngine engine = activity.getContainer().getEngine();
        NativeRenderer renderer = (NativeRenderer) activity.getContainer().getPageStackManager().getCurrentPage().getRenderer();
        flush(JsEngineStandIn.of(engine),
                call("createView", 401, "MSCView", renderer.getViewId(), new JSONObject()),
                call("createView", 402, "MSCView", renderer.getViewId(), new JSONObject()),
                call("setChildren", renderer.getViewId(), new JSONArray().put(401).put(402)),
                call("onBatchComplete"));
        // The expression is a parsed tree: the identifier y times the number literal 2, passed
        // under the transformed key.
        String expression = "{\"type\":\"*\",\"children\":[{\"type\":\"Identifier\",\"value\":\"y\"},"
                + "{\"type\":\"NumberLiteral\",\"value\":2}]}";
        // Binds scrolling of anchor 401 to 402's transform.translateY.
        JSONObject args = new JSONObject().put("eventType", "scroll").put("anchor", 401).put("props", new JSONArray()
                .put(new JSONObject().put("element", 402).put("property", "transform.translateY")
                        .put("expression", new JSONObject().put("transformed", expression))));
        // The bind result comes back from invokeMethod as a JSONObject whose token the unbind call
        // below uses.
        JSONObject bound = (JSONObject) engine.invokeMethod(null, "BindingX", "bind", new JSONArray().put(args), JsEngineStandIn.of(engine));
        idle();
        View anchor = renderer.getUIManagerModule().resolveView(401);
        View element = renderer.getUIManagerModule().resolveView(402);
        // A 10 dp scroll makes y 10, so translateY = 10 × 2 = 20 dp, within half a pixel.
        anchor.scrollTo(0, (int) PixelUtil.toPixelFromDIP(10f));
        assertEquals(PixelUtil.toPixelFromDIP(20f), element.getTranslationY(), 0.5f);

        engine.invokeMethod(null, "BindingX", "unbind", new JSONArray().put(new JSONObject().put("token", bound.getString("token"))), JsEngineStandIn.of(engine));
        idle();
        anchor.scrollTo(0, (int) PixelUtil.toPixelFromDIP(30f));
        // After unbind, a 30 dp scroll would have given 60 dp, but the element stays at 20 dp.
        assertEquals(PixelUtil.toPixelFromDIP(20f), element.getTranslationY(), 0.5f);

        // with an exit expression (y > 40) the binding ends once it holds, leaving the last value
        args.put("exitExpression", "{\"type\":\">\",\"children\":[{\"type\":\"Identifier\",\"value\":\"y\"},"
                + "{\"type\":\"NumberLiteral\",\"value\":40}]}");
        engine.invokeMethod(null, "BindingX", "bind", new JSONArray().put(args), JsEngineStandIn.of(engine));
        idle();
        // At 35 dp the element moves to 70 dp. At 45 dp the exit expression holds and the binding
        // ends without applying 90 dp, so the later 10 dp scroll leaves 70 dp.
        anchor.scrollTo(0, (int) PixelUtil.toPixelFromDIP(35f));
        anchor.scrollTo(0, (int) PixelUtil.toPixelFromDIP(45f));
        anchor.scrollTo(0, (int) PixelUtil.toPixelFromDIP(10f));
        assertEquals(PixelUtil.toPixelFromDIP(70f), element.getTranslationY(), 0.5f);
        // an event type BindingX does not know binds nothing: JS gets an empty object
        JSONObject refused = (JSONObject) engine.invokeMethod(null, "BindingX", "bind",
                new JSONArray().put(new JSONObject().put("eventType", "shake")), JsEngineStandIn.of(engine));
        assertEquals(0, refused.length());
    }

    /**
     * A page whose own config names the "react-native" renderer is drawn by the RN creator's
     * renderer; the service's view commands build its React Native views under it.
     */
    @Test
    public void aPageConfiguredForReactNativeIsDrawnByTheRnRenderer() throws Exception {
        Map<String, String> files = new LinkedHashMap<>();
        // There is no app-level renderer; the page entry names react-native for home only.
        files.put("app-config.json", "{\"pages\":[\"pages/home/home\"],\"page\":{\"pages/home/home\":{\"renderer\":\"react-native\"}}}");
        files.put("app-service.js", "App({});\n");
        Backend.get().publishMscApp("rn0render0app", "rn", "1.0.0", "pages/home/home", files);
        MSCActivity activity = open("rn0render0app");
        MSCPage page = activity.getContainer().getPageStackManager().getCurrentPage();
        assertEquals(RendererType.RN, page.getRendererType());
        RnRenderer renderer = (RnRenderer) page.getRenderer();
        flush(JsEngineStandIn.of(activity.getContainer().getEngine()),
                call("createView", 601, "RCTView", renderer.getViewId(), new JSONObject()),
                call("setChildren", renderer.getViewId(), new JSONArray().put(601)),
                call("onBatchComplete"));
        View view = renderer.getUIManagerModule().resolveView(601);
        // Climbs the parents as in the first test, to show 601 is drawn inside this page.
        while (view.getParent() instanceof View && view != page.getContentView()) {
            view = (View) view.getParent();
        }
        assertSame(page.getContentView(), view);
    }

    /**
     * The page's editor answers the service JS's EditorContextModule calls: the contents it is
     * set, with text inserted, come back from getContents; a call for a view that is no editor
     * answers through the fail callback. The calls are answered in a batch with no view changes.
     */
    @Test
    public void editorContextSetsInsertsAndReadsTheEditorsContents() throws Exception {
        MSCActivity activity = open();
        JsEngineStandIn js = JsEngineStandIn.of(activity.getContainer().getEngine());
        NativeRenderer renderer = (NativeRenderer) activity.getContainer().getPageStackManager().getCurrentPage().getRenderer();
        // 501 is an editor; 502 is a plain view, used for the call that must fail.
        flush(js,
                call("createView", 501, "MSCEditor", renderer.getViewId(), new JSONObject()),
                call("createView", 502, "MSCView", renderer.getViewId(), new JSONObject()),
                call("setChildren", renderer.getViewId(), new JSONArray().put(501).put(502)),
                call("onBatchComplete"));
        flush(js,
                editor("setContents", new JSONObject().put("nativeTag", 501)
                        .put("delta", new JSONObject("{\"ops\":[{\"insert\":\"hello\\n\"}]}")), 11, 12),
                editor("insertText", new JSONObject().put("nativeTag", 501).put("text", "big "), 13, 14),
                editor("getContents", new JSONObject().put("nativeTag", 501), 15, 16),
                editor("getContents", new JSONObject().put("nativeTag", 502), 17, 18),
                // a batch without view changes: the editor's UI blocks still run as it completes
                call("onBatchComplete"));
        // The answers arrive only after looper work, so the test waits for each id instead of
        // idling once.
        awaitAnswers(js, 12, 14, 16, 17);
        assertNotNull(js.getAnswer(12));
        assertNotNull(js.getAnswer(14));
        String text = ((JSONObject) js.getAnswer(16)).getString("text");
        assertTrue(text, text.contains("hello") && text.contains("big "));
        // getContents for the editor answered on its success id 16, so fail id 15 stays empty. The
        // call for 502 answered on fail id 17 and never on 18.
        assertNull(js.getAnswer(15));
        assertNotNull(js.getAnswer(17));
        assertNull(js.getAnswer(18));
    }

    /** An editor's inline image comes back in getContents' html with its source. */
    @Test
    public void editorContentsHtmlKeepsAnImagesSource() throws Exception {
        MSCActivity activity = open();
        JsEngineStandIn js = JsEngineStandIn.of(activity.getContainer().getEngine());
        NativeRenderer renderer = (NativeRenderer) activity.getContainer().getPageStackManager().getCurrentPage().getRenderer();
        flush(js,
                call("createView", 511, "MSCEditor", renderer.getViewId(), new JSONObject()),
                call("setChildren", renderer.getViewId(), new JSONArray().put(511)),
                call("onBatchComplete"));
        flush(js,
                editor("setContents", new JSONObject().put("nativeTag", 511)
                        .put("delta", new JSONObject("{\"ops\":[{\"insert\":{\"image\":\"https://img.example/a.png\"}},{\"insert\":\"\\n\"}]}")), 21, 22),
                editor("getContents", new JSONObject().put("nativeTag", 511), 23, 24),
                call("onBatchComplete"));
        awaitAnswers(js, 24);
        String html = ((JSONObject) js.getAnswer(24)).getString("html");
        assertTrue(html, html.contains("<img src=\"https://img.example/a.png\""));
    }

    /** Idles the main looper in steps until JS has each of the answers, for up to 5 s. */
    private static void awaitAnswers(JsEngineStandIn js, int... callbackIds) throws InterruptedException {
        // One deadline covers all the ids, 5 s in total rather than per id. Each round passes 10
        // ms of real time and 10 ms of looper time.
        long deadline = System.currentTimeMillis() + 5000;
        for (int callbackId : callbackIds) {
            while (js.getAnswer(callbackId) == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
        }
    }

    private static JSONArray editor(String method, JSONObject params, int failId, int successId) {
        // Has the layout [module, method, [params, failId, successId]], the same three-part shape
        // that call builds for UIManager.
        return new JSONArray().put("EditorContextModule").put(method).put(new JSONArray().put(params).put(failId).put(successId));
    }

    /**
     * The native renderer the launch makes ahead of the pages (with the context the container
     * library was started with) goes to one page: the one loaded once it is ready; the other page
     * makes its own.
     */
    @Test
    public void aPageTakesTheRendererTheLaunchMadeAhead() throws Exception {
        // This test waits for readiness before navigating, so the renderer made ahead exists
        // before the second page asks for one.
        MSCActivity activity = open();
        MSCEngine engine = activity.getContainer().getEngine();
        for (int i = 0; i < 200 && !engine.isReady(); i++) {
            Thread.sleep(50);
            idle();
        }
        PageStackManagerImpl pages = activity.getContainer().getPageStackManager();
        NativeRenderer home = (NativeRenderer) pages.getCurrentPage().getRenderer();
        activity.getContainer().navigateTo("/pages/detail/detail");
        idle();
        NativeRenderer detail = (NativeRenderer) pages.getCurrentPage().getRenderer();
        int madeAhead = 0;
        for (NativeRenderer renderer : new NativeRenderer[]{home, detail}) {
            // The renderer made ahead has MSCEnvHelper.getContext() as its base context, so
            // counting matches shows which page got it.
            if (renderer.getUIManagerModule().getReactContext().getBaseContext() == MSCEnvHelper.getContext()) {
                madeAhead++;
            }
        }
        // Exactly one of the two pages took the renderer made ahead.
        assertEquals(1, madeAhead);
    }

    /** A swiper of a native page that changes its item tells the page's JS: onChange for the swiper's view in that page. */
    @Test
    public void aSwiperChangeReachesThePagesJs() throws Exception {
        MSCActivity activity = open();
        MSCPage page = activity.getContainer().getPageStackManager().getCurrentPage();
        NativeRenderer renderer = (NativeRenderer) page.getRenderer();
        JsEngineStandIn js = JsEngineStandIn.of(activity.getContainer().getEngine());
        flush(js,
                call("createView", 801, "MSCSwiper", renderer.getViewId(), new JSONObject("{\"current\":0}")),
                call("createView", 802, "MSCSwiperItem", renderer.getViewId(), new JSONObject("{\"itemId\":\"a\"}")),
                call("createView", 803, "MSCSwiperItem", renderer.getViewId(), new JSONObject("{\"itemId\":\"b\"}")),
                call("setChildren", 801, new JSONArray().put(802).put(803)),
                call("setChildren", renderer.getViewId(), new JSONArray().put(801)),
                call("onBatchComplete"));
        ((SwiperShellView) renderer.getUIManagerModule().resolveView(801)).getViewPager().setCurrentItem(1);
        // setCurrentItem(1) moves to item b; idling lets the change event reach JS.
        idle();
        List<BroadcastEvent> changes = js.getEvents("onChange");
        assertEquals(1, changes.size());
        // uiData carries the view and page ids as strings; data is a JSON string holding the new
        // index and item id.
        assertEquals("801", changes.get(0).getUiData().get("viewId"));
        assertEquals(String.valueOf(page.getPageId()), changes.get(0).getUiData().get("pageId"));
        JSONObject data = new JSONObject((String) changes.get(0).getData());
        assertEquals(1, data.getInt("current"));
        assertEquals("b", data.getString("currentItemId"));
    }

    /**
     * The page's JS starts a keyframe animation (200 ms) on one of its views through the animation
     * module: JS hears its end once the page's frames have run it through, and the view has faded
     * to the last frame's opacity.
     */
    @Test
    public void anAnimationStartedFromJsRunsToItsEnd() throws Exception {
        MSCActivity activity = open();
        NativeRenderer renderer = (NativeRenderer) activity.getContainer().getPageStackManager().getCurrentPage().getRenderer();
        JsEngineStandIn js = JsEngineStandIn.of(activity.getContainer().getEngine());
        flush(js,
                call("createView", 901, "MSCView", renderer.getViewId(), new JSONObject()),
                call("setChildren", renderer.getViewId(), new JSONArray().put(901)),
                call("onBatchComplete"));
        // Opacity goes from 1 at offset 0 to 0.25 at offset 1.
        JSONArray keyFrames = new JSONArray("[{\"offset\":0,\"opacity\":1},{\"offset\":1,\"opacity\":0.25}]");
        // The arguments are [[901], keyFrames, 200 ms, 41], where 41 is the callback id the end is
        // answered on.
        js.flushQueue(new JSONArray().put(new JSONArray().put("AnimationModule")).put(new JSONArray().put("startAnimation"))
                .put(new JSONArray().put(new JSONArray().put(new JSONArray().put(901)).put(keyFrames).put(200).put(41))).toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After 100 ms of a 200 ms animation there is no answer yet; the next four 100 ms steps
        // run it past its end.
        assertNull(js.getAnswer(41));
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(js.getAnswer(41));
        // The view ends at the last frame's opacity, within 0.01.
        assertEquals(0.25f, renderer.getUIManagerModule().resolveView(901).getAlpha(), 0.01f);
    }

    /** A class the page's own stylesheet (pages/home/home.css) defines styles the view that has it. */
    @Test
    public void aPageStylesheetClassStylesItsView() throws Exception {
        MSCActivity activity = open();
        NativeRenderer renderer = (NativeRenderer) activity.getContainer().getPageStackManager().getCurrentPage().getRenderer();
        // The class card matches .card in home.css, which sets height 40px; the view is laid out
        // 40 dp high.
        flush(JsEngineStandIn.of(activity.getContainer().getEngine()),
                call("createView", 1101, "MSCView", renderer.getViewId(), new JSONObject("{\"class\":\"card\"}")),
                call("setChildren", renderer.getViewId(), new JSONArray().put(1101)),
                call("onBatchComplete"));
        assertEquals(Math.round(PixelUtil.toPixelFromDIP(40f)), renderer.getUIManagerModule().resolveView(1101).getHeight());
    }

    /**
     * A movable view in a 200x200 movable area sits at the x/y an update gives it once laid out
     * (the view moves there, animated).
     */
    @Test
    public void aMovableViewSitsAtItsXY() throws Exception {
        MSCActivity activity = open();
        NativeRenderer renderer = (NativeRenderer) activity.getContainer().getPageStackManager().getCurrentPage().getRenderer();
        JsEngineStandIn js = JsEngineStandIn.of(activity.getContainer().getEngine());
        // A 200 by 200 area holding a 50 by 50 view that can move in all directions.
        flush(js,
                call("createView", 1201, "MSCMovableArea", renderer.getViewId(), new JSONObject("{\"style\":\"width:200px;height:200px\"}")),
                call("createView", 1202, "MSCMovableView", renderer.getViewId(),
                        new JSONObject("{\"style\":\"width:50px;height:50px\",\"movableDirection\":\"all\"}")),
                call("setChildren", 1201, new JSONArray().put(1202)),
                call("setChildren", renderer.getViewId(), new JSONArray().put(1201)),
                call("onBatchComplete"));
        // Moves the view to x 30, y 40. Twenty rounds of 50 ms real time plus looper idling let
        // the animated move finish.
        flush(js, call("updateView", 1202, "MSCMovableView", new JSONObject("{\"x\":30,\"y\":40}")),
                call("onBatchComplete"));
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
        }
        View movable = renderer.getUIManagerModule().resolveView(1202);
        // getX() − getLeft() is the translation, so the view sits 30 dp right of and 40 dp below
        // where layout put it.
        assertEquals(PixelUtil.toPixelFromDIP(30f), movable.getX() - movable.getLeft(), 1);
        assertEquals(PixelUtil.toPixelFromDIP(40f), movable.getY() - movable.getTop(), 1);
    }

    /**
     * The components drawn with the icon font (icon, switch, checkbox, radio) and a cover view are
     * made in the page, and the page's next batch is built too.
     */
    @Test
    public void iconFontComponentsAndCoverViewsShow() throws Exception {
        MSCActivity activity = open();
        NativeRenderer renderer = (NativeRenderer) activity.getContainer().getPageStackManager().getCurrentPage().getRenderer();
        JsEngineStandIn js = JsEngineStandIn.of(activity.getContainer().getEngine());
        int root = renderer.getViewId();
        // Five components under the root. The second batch updates the cover view's scrollTop and
        // adds 1006 at index 5, after the five.
        flush(js,
                call("createView", 1001, "MSCIcon", root, new JSONObject("{\"type\":\"success\"}")),
                call("createView", 1002, "MSCSwitch", root, new JSONObject("{\"checked\":true}")),
                call("createView", 1003, "MSCCheckbox", root, new JSONObject()),
                call("createView", 1004, "MSCRadio", root, new JSONObject()),
                call("createView", 1005, "MSCCoverView", root, new JSONObject("{\"scrollTop\":0}")),
                call("setChildren", root, new JSONArray().put(1001).put(1002).put(1003).put(1004).put(1005)),
                call("onBatchComplete"));
        flush(js,
                call("updateView", 1005, "MSCCoverView", new JSONObject("{\"scrollTop\":1}")),
                call("createView", 1006, "MSCView", root, new JSONObject()),
                call("manageChildren", root, null, null, new JSONArray().put(1006), new JSONArray().put(5), null),
                call("onBatchComplete"));
        assertTrue(renderer.getUIManagerModule().resolveView(1001) instanceof MSCIcon);
        assertTrue(renderer.getUIManagerModule().resolveView(1002) instanceof MSCSwitch);
        assertTrue(renderer.getUIManagerModule().resolveView(1003) instanceof MSCCheckbox);
        assertTrue(renderer.getUIManagerModule().resolveView(1004) instanceof MSCRadio);
        assertTrue(renderer.getUIManagerModule().resolveView(1005) instanceof MPCoverViewGroup);
        // The root then holds 6 children: the five components plus 1006.
        assertEquals(6, ((ViewGroup) renderer.getUIManagerModule().resolveView(1001).getParent()).getChildCount());
    }

    /**
     * A picker element of a native page: a tap on it opens the picker API's panel over the page,
     * and the choice confirmed there comes back to the element, which tells the page (onChange
     * with the chosen index).
     */
    @Test
    public void aChoiceConfirmedInThePickerPanelReachesThePickerElement() throws Exception {
        MSCActivity activity = open();
        NativeRenderer renderer = (NativeRenderer) activity.getContainer().getPageStackManager().getCurrentPage().getRenderer();
        final List<String> pickerEvents = new ArrayList<>();
        // Records each picker event from the renderer's dispatcher as name@tag:value.
        renderer.getUIManagerModule().getEventDispatcher().addListener(new UIEventListener() {
            @Override
            public void onEvent(UIEvent event) {
                if (event instanceof PickerUiEvent) {
                    pickerEvents.add(event.getEventName() + "@" + event.getViewTag() + ":" + ((PickerUiEvent) event).getEventData().getString("value"));
                }
            }
        });
        // 702 is a view inside picker 701, whose range is A, B, C with index 1 chosen.
        flush(JsEngineStandIn.of(activity.getContainer().getEngine()),
                call("createView", 701, "MSCPicker", renderer.getViewId(), new JSONObject("{\"mode\":\"selector\",\"range\":[\"A\",\"B\",\"C\"],\"value\":1}")),
                call("createView", 702, "MSCView", renderer.getViewId(), new JSONObject()),
                call("setChildren", 701, new JSONArray().put(702)),
                call("setChildren", renderer.getViewId(), new JSONArray().put(701)),
                call("onBatchComplete"));
        View element = renderer.getUIManagerModule().resolveView(702);
        long now = SystemClock.uptimeMillis();
        // A down and an up at (1, 1) on the inner view make a tap, which opens the picker's panel.
        element.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        element.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        List<View> panel = new ArrayList<>();
        // Collects every view under the activity's content view, depth first, to find the panel's
        // views.
        collect(activity.findViewById(android.R.id.content), panel);
        for (View view : panel) {
            // Sets index 2, which is C, on each NumberPicker found.
            if (view instanceof NumberPicker) {
                ((NumberPicker) view).setValue(2);
            }
        }
        for (View view : panel) {
            // Clicks each TextView whose text equals the panel's confirm label.
            if (view instanceof TextView && "确定".contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
        idle();
        // Exactly one onChange, from picker 701 rather than the tapped inner view, with value 2.
        assertEquals("[onChange@701:2]", pickerEvents.toString());
    }

    /**
     * Depth first, each parent added before its children.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * A sticky header's own layout style goes through its fillLayoutStyle hook to the layout: it
     * lays its children out in a column whatever its style says, inside its padding prop.
     */
    @Test
    public void aStickyHeaderLaysItsChildrenOutInAColumnInsideItsPadding() throws Exception {
        MSCActivity activity = open();
        NativeRenderer renderer = (NativeRenderer) activity.getContainer().getPageStackManager().getCurrentPage().getRenderer();
        flush(JsEngineStandIn.of(activity.getContainer().getEngine()),
                call("createView", 801, "MSCStickyHeader", renderer.getViewId(),
                        new JSONObject("{\"style\":\"display:flex;flex-direction:row\",\"padding\":[10,20,30,40]}")),
                call("createView", 802, "MSCView", renderer.getViewId(), new JSONObject("{\"style\":\"height:20px\"}")),
                call("createView", 803, "MSCView", renderer.getViewId(), new JSONObject("{\"style\":\"height:20px\"}")),
                call("setChildren", 801, new JSONArray().put(802).put(803)),
                call("setChildren", renderer.getViewId(), new JSONArray().put(801)),
                call("onBatchComplete"));
        View first = renderer.getUIManagerModule().resolveView(802);
        View second = renderer.getUIManagerModule().resolveView(803);
        assertEquals(Math.round(PixelUtil.toPixelFromDIP(40f)), first.getLeft());
        assertEquals(Math.round(PixelUtil.toPixelFromDIP(10f)), first.getTop());
        // In a column, 803 starts where 802 ends and at the same left, even though the style says
        // row.
        assertEquals(first.getBottom(), second.getTop());
        assertEquals(first.getLeft(), second.getLeft());
        // Header height = 10 + 20 + 20 + 30 dp, which is the second child's bottom plus the 30 dp
        // bottom padding, within 1 px.
        assertEquals(renderer.getUIManagerModule().resolveView(801).getHeight(),
                second.getBottom() + Math.round(PixelUtil.toPixelFromDIP(30f)), 1);
    }
}
