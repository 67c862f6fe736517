package com.meituan.android.mrn.debug.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.devsupport.DevInternalSettings;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.debug.DebugFlags;
import com.meituan.android.mrn.debug.websocket.monitor.TimingCache;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * In a dev build (debuggable, not the prod environment) every page gets the debug package (DebugConfigProvider, named in the service
 * list); once the page debugs remotely and the debugger panel is on, the JS calls it logs through
 * MRNDebuggerBridge reach the debugger host over the page's debugger websocket.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RemoteDebuggerTest {

    static {
        Backend.get();
    }

    private DebuggerProxyHost host;

    @After
    public void tearDown() throws Exception {
        DebugFlags.setProdEnabled(true);
        host.stop();
    }

    @Test
    public void loggedCallsReachTheDebuggerHost() throws Exception {
        host = new DebuggerProxyHost();
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        DebugFlags.setProdEnabled(false);
        StartDriver.confirmAgreement();
        File dir = MRNBundleManager.sharedInstance().getBundleDir("rn_banma_debugged", "0.1.0");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "index.android.bundle"))) {
            out.write("__d(function(){},0);".getBytes("UTF-8"));
        }
        Uri uri = Uri.parse("starfire://banma.meituan.com/mrn?mrn_biz=banma&mrn_entry=debugged&mrn_component=main");
        ActivityController<MRNBaseActivity> controller = Robolectric.buildActivity(MRNBaseActivity.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup();
        ReactInstanceManager manager = controller.get().getContainer().getReactInstanceManager();

        DevSupportManager devSupport = manager.getDevSupportManager();
        ((DevInternalSettings) devSupport.getDevSettings()).getPackagerSettings().setDebugServerHost(host.address());
        devSupport.setRemoteJSDebugEnabled(true);
        assertEquals("/debugger-proxy?role=client", host.awaitPath());
        for (int i = 0; i < 100 && RemoteDebugger.findSocket(RemoteDebugger.findWebSocketClient()) == null; i++) {
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();

        CatalystInstanceImpl bridge = (CatalystInstanceImpl) manager.getCurrentReactContext().getCatalystInstance();
        Map<String, Object> call = new HashMap<>();
        call.put("moduleID", 3);
        call.put("methodID", 7);
        call.put("timestamp", 1000);
        RemoteDebugger.setEnabled(true, (ReactApplicationContext) manager.getCurrentReactContext(), "rn_banma_debugged");
        bridge.callNativeMethod("MRNDebuggerBridge", "logNativeCalls", "call", Collections.singletonList(call));
        assertEquals(Arrays.asList(1000L), TimingCache.getInstance().getPrimaryTimings().get("3,7"));
        bridge.callNativeMethod("MRNDebuggerBridge", "logJSFunctionCallInfos", Arrays.asList("MRNPageRouter.setResult"));

        JSONObject message = null;
        for (String text; message == null && (text = host.awaitMessage()) != null; ) {
            JSONObject candidate = new JSONObject(text);
            if (candidate.getJSONObject("payload").getJSONArray("jsFunctionCalls").length() > 0) {
                message = candidate;
            }
        }
        assertNotNull("no message with the logged calls", message);
        assertEquals("mrntest", message.getString("channel"));
        assertEquals("MRNPageRouter.setResult",
                message.getJSONObject("payload").getJSONArray("jsFunctionCalls").getJSONArray(0).getString(0));
        RemoteDebugger.setEnabled(false, (ReactApplicationContext) manager.getCurrentReactContext(), null);
        controller.destroy();
    }
}
