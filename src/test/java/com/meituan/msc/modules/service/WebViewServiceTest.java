/*
 * Turns on the debug screen's WebView service switch, then obtains an engine whose service runs in
 * a hidden WebView. The test calls that WebView's JS bridge as page JS would. It waits for the
 * callback script the service evaluates in reply and feeds the value that script returns back in
 * as the next queue. tearDown turns the switch off and releases engines, since the switch applies
 * to engines created afterward.
 */
package com.meituan.msc.modules.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Switch;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.dev.devtools.MSCDebugActivity;
import com.meituan.msc.modules.engine.EngineConfigModule;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.msi.MSIManagerModule;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The debug screen's "WebView service" switch makes the next engine run its service JS in a hidden
 * WebView: a call the page's JS flushes reaches the MSI module, the answer is handed to the page as a
 * callback script, and the queue the page returns from that script goes back to native.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewServiceTest {

    static {
        // Runs once at class load, so the backend exists before the debug screen opens.
        Backend.get();
    }

    /**
     * Kept as a field so tearDown can find the switch on the same screen.
     */
    private MSCDebugActivity screen;

    @Before
    public void setUp() {
        StartDriver.confirmAgreement();
        screen = Robolectric.buildActivity(MSCDebugActivity.class,
                new Intent("com.meituan.msc.action.MSCDebugAction")).setup().get();
    }

    @After
    public void tearDown() {
        // The switch is turned off only if a test left it on, so later engines start with the
        // switch off.
        Switch serviceSwitch = screen.findViewById(ResourceIds.Id.force_webview_service);
        if (serviceSwitch.isChecked()) {
            serviceSwitch.performClick();
        }
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    /**
     * Builds the flushed-queue form the bridge reads: an array of module names, an array of method
     * names, and an array of parameter lists. For callbackId 7 it is
     * [["MSI"],["invoke"],[["{...}",7]]], where the message is the MSI call JSON.
     */
    private static String msi(String name, String args, int callbackId) {
        String message = "{\"scope\":\"default\",\"name\":\"" + name + "\",\"callbackId\":\"" + callbackId + "\",\"args\":" + args + "}";
        return new JSONArray().put(new JSONArray().put("MSI")).put(new JSONArray().put("invoke"))
                .put(new JSONArray().put(new JSONArray().put(message).put(callbackId))).toString();
    }

    /**
     * Drains the main looper, then checks the last script the WebView evaluated, every 10 ms until
     * it contains the given text or 5 s pass. Only the latest script is seen, so a matching script
     * replaced before a check is missed. On timeout it throws with the last script for context.
     */
    private static String awaitScript(ShadowWebView web, String part) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            String script = web.getLastEvaluatedJavascript();
            if (script != null && script.contains(part)) {
                return script;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no script with " + part + ", last: " + script);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void switchedOnServiceAnswersPageCallsThroughItsWebView() {
        ((Switch) screen.findViewById(ResourceIds.Id.force_webview_service)).performClick();

        // The switch was clicked first because it affects the next engine; this engine should
        // therefore run its service in a WebView.
        MSCEngine engine = EngineHelper.obtainEngine("webview-service-app");
        engine.registerModule(new MSIManagerModule());
        EngineConfigModule config = engine.getModule(EngineConfigModule.class);
        assertEquals(EngineState.Launched, config.getConfig().getEngineStatus());
        // With the switch on, the engine behind the module info is a WebViewCatalystInstance that
        // owns the hidden WebView.
        WebViewCatalystInstance service = (WebViewCatalystInstance) config.getModuleInfo().getEngine();
        ShadowWebView web = shadowOf((WebView) service.webView.getView());
        // The bridge is taken from the JS interfaces registered on the WebView under the name page
        // JS would use.
        WebViewCatalystInstance bridge = (WebViewCatalystInstance) web.getJavascriptInterface("WebViewServiceBridge");

        // A setStorage call with callback id 7 should produce a callback script for '7' whose
        // result contains 200.
        bridge.nativeFlushQueueImmediate(msi("setStorage", "{\"key\":\"k\",\"data\":\"v1\"}", 7));
        String answer = awaitScript(web, "invokeCallbackAndReturnFlushedQueue('7'");
        assertTrue(answer, answer.contains("200"));

        // The value the callback script returns is taken as the page's next flushed queue. Sending
        // getStorage through it checks the return path reaches native, and v1 in the answer shows
        // the earlier write was stored.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(msi("getStorage", "{\"key\":\"k\"}", 8));
        String read = awaitScript(web, "invokeCallbackAndReturnFlushedQueue('8'");
        assertTrue(read, read.contains("v1"));

        // Releasing the engine moves its status from Launched to Released.
        EngineHelper.releaseEngine(engine);
        assertEquals(EngineState.Released, config.getConfig().getEngineStatus());
    }
}
