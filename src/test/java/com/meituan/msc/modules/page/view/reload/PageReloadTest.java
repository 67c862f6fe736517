/*
 * Simulates a lost WebView render process and checks that the page rebuilds its renderer. open()
 * launches a fixed mini-program and waits for its first page. The test then calls the web view
 * client's onRenderProcessGone with a crash detail. One case crashes a shown page and expects the
 * rebuild at once. The other hides the page first, checks that only the dead web view is detached,
 * then shows the page and expects the same rebuild. assertRebuilt holds the checks both cases
 * share.
 */
package com.meituan.msc.modules.page.view.reload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.Page;
import com.meituan.msc.modules.page.PageStackManagerImpl;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * A mini-program page whose web view loses its render process is rebuilt: the dead web view is
 * let go and a new renderer loads the page frame again, at once when the page is shown, else when
 * it is shown next.
 */
@RunWith(RobolectricTestRunner.class)
public class PageReloadTest {

    static {
        // Runs once at class load, so the backend exists before any container opens.
        Backend.get();
    }

    /**
     * A render-process-gone detail that reports a crash with exit priority 0, handed to the web
     * view client as if the renderer had died.
     */
    private static final RenderProcessGoneDetail CRASH = new RenderProcessGoneDetail() {
        @Override
        public boolean didCrash() {
            return true;
        }

        @Override
        public int rendererPriorityAtExit() {
            return 0;
        }
    };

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

    /**
     * Opens the index page of a fixed app id and waits for it the same way as the tab test: up to
     * 200 rounds of 50 ms sleep plus a looper drain. It returns null if no page appears in time.
     */
    private static Page open() throws InterruptedException {
        Uri uri = Uri.parse("starfire://banma.meituan.com/msc?appId=cddf0bca179b4e8f&targetPath=%2Fpages%2Findex%2Findex");
        Intent intent = new Intent().setData(uri).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        MSCActivity activity = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        PageStackManagerImpl pages = activity.getContainer().getPageStackManager();
        for (int i = 0; i < 200 && pages.getCurrentPage() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (Page) pages.getCurrentPage();
    }

    private static WebView webView(Page page) {
        // Reaches the Android WebView behind the page's renderer so its Robolectric shadow can be
        // queried. The casts assume the page renders through MSCWebViewRenderer.
        return (WebView) ((MSCWebViewRenderer) page.getRenderer()).getWebViewImpl().getView();
    }

    /**
     * The renderer must be a new object and the old WebView destroyed. The new web view must sit
     * under the page view, with the page holder as its reporter and the page marked loaded.
     */
    private static void assertRebuilt(Page page, MSCWebViewRenderer lost, WebView lostWebView) {
        MSCWebViewRenderer rebuilt = (MSCWebViewRenderer) page.getRenderer();
        assertNotSame(lost, rebuilt);
        assertTrue(shadowOf(lostWebView).wasDestroyCalled());
        assertSame(page.getPageView(), rebuilt.getMSCWebView().getParent());
        String baseRoot = page.getEngine().getAppModule().getBasePackage().getLocalPath();
        assertEquals(Uri.fromFile(new File(baseRoot, "page-frame.html")).toString(), shadowOf(webView(page)).getLastLoadedUrl());
        assertSame(page.getPageHolder(), rebuilt.getReporter());
        assertTrue(page.isLoaded());
    }

    @Test
    public void shownPageIsRebuiltWhenItsRenderProcessIsGone() throws Exception {
        Page page = open();
        MSCWebViewRenderer lost = (MSCWebViewRenderer) page.getRenderer();
        WebView lostWebView = webView(page);

        // Returning true tells Android the app handled the loss; with false, the system kills the
        // app process. The idle call then runs whatever rebuild work was posted to the main
        // looper.
        assertTrue(shadowOf(lostWebView).getWebViewClient().onRenderProcessGone(lostWebView, CRASH));
        shadowOf(Looper.getMainLooper()).idle();

        assertRebuilt(page, lost, lostWebView);
    }

    @Test
    public void hiddenPageIsRebuiltWhenShownAgain() throws Exception {
        Page page = open();
        MSCWebViewRenderer lost = (MSCWebViewRenderer) page.getRenderer();
        WebView lostWebView = webView(page);
        // Hidden before the crash, so the rebuild waits until the page is shown.
        page.setHidden(true);

        shadowOf(lostWebView).getWebViewClient().onRenderProcessGone(lostWebView, CRASH);
        shadowOf(Looper.getMainLooper()).idle();
        // the dead web view leaves the page; the page keeps its renderer until it is shown
        assertSame(lost, page.getRenderer());
        assertNull(lost.getMSCWebView().getParent());

        // Showing the page runs the deferred rebuild; the idle call lets posted work finish before
        // the checks.
        page.setHidden(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertRebuilt(page, lost, lostWebView);
    }
}
