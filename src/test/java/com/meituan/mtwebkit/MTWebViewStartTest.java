/*
 * Serves mtwebview_remote_features with feature_optim_step_by_step on from a HornStandInServer and
 * points horn.base.url at it, then builds the first MTWebView. InitState is checked right after
 * construction. The switch arrives asynchronously, so the test polls StepByStepHelper before
 * reading the kernel type WebViewPreloadManager reports, 0 before and 3 after. A loadUrl on the
 * MTWebView must reach the system WebView it holds as child 0.
 */
package com.meituan.mtwebkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebView;

import com.meituan.msc.modules.page.render.webview.WebViewPreloadManager;
import com.meituan.mtwebkit.internal.lifecycle.InitState;
import com.meituan.mtwebkit.internal.startup.StepByStepHelper;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.Shadows;

import standin.horn.HornStandInServer;

/**
 * The first MTWebView starts the kernel: its init stages are recorded and the remote feature
 * switches come from Horn, which turn on the step-by-step start that msc's preload reads.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MTWebViewStartTest {

    static {
        Backend.get();
    }

    /**
     * One server per test instance; tearDown stops it even when an assert fails.
     */
    private final HornStandInServer server = new HornStandInServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstWebViewStartsKernelAndRemoteFeaturesReachPreload() throws Exception {
        // The value is put before the server starts and before the property points at it, so no
        // request can see the server without it.
        server.put("mtwebview_remote_features", "{\"feature_optim_step_by_step\":true}");
        server.start();
        System.setProperty("horn.base.url", server.address());
        StartDriver.confirmAgreement();
        Application app = RuntimeEnvironment.getApplication();

        // Read before any MTWebView exists, to show the type changes only once the first view is
        // built.
        assertEquals(0, WebViewPreloadManager.getInstance().getKernelType());
        MTWebView webView = new MTWebView(app, null);

        assertTrue(InitState.getInstance().isReady());
        assertEquals("111", InitState.getInstance().toBinary(InitState.getInstance().getFlags()));
        long deadline = System.currentTimeMillis() + 30000;
        // Polls every 50 ms until the switch is seen or 30 s pass; if it never comes, the
        // kernel-type assert below fails instead of the loop hanging.
        while (!StepByStepHelper.isStepByStepSupported() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(3, WebViewPreloadManager.getInstance().getKernelType());
        // the system kernel has no step-by-step bridge: the failure is reported and 4 steps assumed
        assertEquals(4, StepByStepHelper.getTotalTaskCount());

        webView.loadUrl("https://static.example/page.html");
        WebView kernel = (WebView) webView.getChildAt(0);
        assertEquals("https://static.example/page.html", Shadows.shadowOf(kernel).getLastLoadedUrl());
    }
}
