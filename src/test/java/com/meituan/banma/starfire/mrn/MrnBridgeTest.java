/*
 * Exercises native modules on the React Native bridge of the home tab. Each test installs a small
 * bundle file, attaches HomePageFragment to a FragmentActivity and takes the CatalystInstanceImpl
 * from the fragment's root view. It then calls module methods directly with callNativeMethod,
 * collecting the promise outcome through JsPromise. The static block calls Backend.get() when the
 * class loads, and @Before confirms the agreement through StartDriver before each test opens a
 * container.
 */
package com.meituan.banma.starfire.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.customerservice.callkefuuisdk.callkf.CallKFActivity;
import com.meituan.android.mrn.config.MRNConfigHolder;
import com.meituan.android.mrn.container.MRNContainerImpl;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.mrn.ui.HomePageFragment;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MrnBridgeTest {

    static {
        Backend.get();
    }

    @Before
    public void startContainer() {
        StartDriver.confirmAgreement();
    }

    /**
     * Writes a one-line index.android.bundle into the manager's directory for this name and
     * version, creating the directory when absent. The assertion fails if the directory can
     * neither be found nor made, and try-with-resources closes the stream even when the write
     * fails.
     */
    static void installBundle(String name, String version) throws IOException {
        File dir = MRNBundleManager.sharedInstance().getBundleDir(name, version);
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "index.android.bundle"))) {
            out.write("__d(function(){},0);".getBytes("UTF-8"));
        }
    }

    /**
     * Opens the home tab and returns the bridge its page runs on.
     */
    private static CatalystInstanceImpl openHomePage() throws IOException {
        installBundle("rn_banma_starfire-mrn", "1.0.2");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomePageFragment fragment = new HomePageFragment();
        // commitNow attaches the fragment synchronously, so its root view exists by the next
        // statement.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // The chain expects the React context to exist once commitNow returns; a null at any step
        // throws here rather than in the test body.
        return (CatalystInstanceImpl) fragment.getReactRootView().getReactInstanceManager()
                .getCurrentReactContext().getCatalystInstance();
    }

    /**
     * Promise-style callback pair that keeps only the first argument of each call; a test tells
     * success from failure by which list is filled. An invoke with no arguments would throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final class JsPromise {
        final List<Object> resolved = new ArrayList<>();
        final List<Object> rejected = new ArrayList<>();
        final Callback resolve = new Callback() {
            @Override
            public void invoke(Object... args) {
                resolved.add(args[0]);
            }
        };
        final Callback reject = new Callback() {
            @Override
            public void invoke(Object... args) {
                rejected.add(args[0]);
            }
        };
    }

    @Test
    public void baseBridgeAnswersGetAppConfigWithTheOnlineEnvironment() throws IOException {
        CatalystInstanceImpl bridge = openHomePage();
        JsPromise promise = new JsPromise();
        bridge.callNativeMethod("BaseBridge", "getAppConfig", promise.resolve, promise.reject);

        assertEquals(1, promise.resolved.size());
        ReadableMap config = (ReadableMap) promise.resolved.get(0);
        // env is expected to equal the online configuration's channel field and baseUrl its url
        // field.
        assertEquals(ConfigRegistry.getInstance().getOnlineConfiguration().channel, config.getString("env"));
        assertEquals(ConfigRegistry.getInstance().getOnlineConfiguration().url, config.getString("baseUrl"));
        assertEquals(1, bridge.getConstants("BaseBridge").get("osType"));

        JsPromise empty = new JsPromise();
        // With an empty parameter map, the call is expected to reject with code "-1" as a string.
        bridge.callNativeMethod("BaseBridge", "getAuthorizationStatus", new HashMap<String, Object>(), empty.resolve, empty.reject);
        assertEquals("-1", ((ReadableMap) empty.rejected.get(0)).getString("code"));
    }

    @Test
    public void commonBridgeAnswersGetAccountSumBeforeAnySwitch() throws IOException {
        CatalystInstanceImpl bridge = openHomePage();
        JsPromise promise = new JsPromise();
        bridge.callNativeMethod("CommonBridge", "getAccountSum", promise.resolve, promise.reject);

        // Before any switch, the account sum is expected to be 0.
        assertEquals(0, ((ReadableMap) promise.resolved.get(0)).getInt("sum"));

        JsPromise stop = new JsPromise();
        bridge.callNativeMethod("CommonBridge", "stopRecord", stop.resolve, stop.reject);
        // Calling stopRecord with no recording started is expected to reject with code "10003".
        assertEquals("10003", ((ReadableMap) stop.rejected.get(0)).getString("code"));
    }

    @Test
    public void callAppToPhoneOpensTheCallScreenWithThePagesPayload() throws Exception {
        CatalystInstanceImpl bridge = openHomePage();
        HashMap<String, Object> call = new HashMap<>();
        call.put("appCallUuid", "call-7");
        call.put("callNumber", "10105777");
        call.put("callName", "客服");
        // No callbacks are passed; the effect is read as the next activity started on the
        // application's shadow.
        bridge.callNativeMethod("CommonBridge", "callAppToPhone", call);

        Intent screen = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallKFActivity.class.getName(), screen.getComponent().getClassName());
        // The call info extra is a JSON string, and the test checks that the number and uuid from
        // the map come through; callName is not checked.
        JSONObject info = new JSONObject(screen.getStringExtra(CallKFActivity.EXTRA_CALL_INFO));
        assertEquals("10105777", info.getString("callNumber"));
        assertEquals("call-7", info.getString("appCallUuid"));
    }

    @Test
    public void bleBridgeAnswersAnEmptyCommandWithCodeMinusOne() throws IOException {
        CatalystInstanceImpl bridge = openHomePage();
        JsPromise promise = new JsPromise();
        // An empty command resolves rather than rejects, and the result carries code -1 and the
        // name "MT-K2".
        bridge.callNativeMethod("BleBridge", "bleSetCommand", "", promise.resolve, promise.reject);

        ReadableMap result = (ReadableMap) promise.resolved.get(0);
        assertEquals(-1, result.getInt("code"));
        assertEquals("MT-K2", result.getString("name"));
    }

    @Test
    public void cipsBatchSetValuesAnswersOneResultPerKey() throws IOException {
        CatalystInstanceImpl bridge = openHomePage();
        HashMap<String, Object> nested = new HashMap<>();
        nested.put("x", "1");
        JsPromise stored = new JsPromise();
        // Three keys with a string, a nested map and a string are stored in "mrn_debug". One
        // boolean is expected per key: false for the nested map at index 1 and true for the string
        // at index 2. Index 0 is not checked.
        bridge.callNativeMethod("MRNCIPSModule", "batchSetValues", "mrn_debug", Arrays.asList("a", "b", "c"),
                Arrays.<Object>asList("1", nested, "3"), new HashMap<String, Object>(), stored.resolve, stored.reject);
        ReadableArray results = (ReadableArray) stored.resolved.get(0);
        assertEquals(3, results.size());
        assertFalse(results.getBoolean(1));
        assertTrue(results.getBoolean(2));
    }

    @Test
    public void renderCostAndExitCountsGoToTheContainerLog() throws IOException {
        // Opens the page inline instead of through openHomePage because the controller is needed
        // later to destroy the activity.
        installBundle("rn_banma_starfire-mrn", "1.0.2");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomePageFragment fragment = new HomePageFragment();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        CatalystInstanceImpl bridge = (CatalystInstanceImpl) fragment.getReactRootView().getReactInstanceManager()
                .getCurrentReactContext().getCatalystInstance();
        // The cost is passed as 120.0, and the expected log line shows "120", with no decimal
        // part.
        bridge.callNativeMethod("NativeLogger", "logReactPageRenderCostTime", "starfire", 120.0);
        bridge.callNativeMethod("NativeLogger", "incJSNodeCreatedCount");
        // The node counts are checked in the log only after the activity is paused, stopped and
        // destroyed.
        controller.pause().stop().destroy();

        List<String> lines = new ArrayList<>();
        // ShadowLog keeps messages by tag; the joined list doubles as the failure message, so a
        // mismatch shows every MRNRender line.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MRNRender")) {
            lines.add(item.msg);
        }
        assertTrue(lines.toString(), lines.contains("page starfire render cost 120 ms"));
        // The node line names the page by the container's class name, while the render-cost line
        // uses the "starfire" name passed in. The counts are 1 JS node from the single
        // incJSNodeCreatedCount call and 0 native nodes.
        assertTrue(lines.toString(), lines.contains("page " + MRNContainerImpl.class.getName() + " created js nodes 1, native nodes 0"));
    }

    @Test
    public void debugModulesAnswerFromTheBridge() throws Exception {
        CatalystInstanceImpl bridge = openHomePage();
        // Each of these eight modules must be registered on the bridge; the module name is the
        // assertion message.
        for (String module : new String[]{"MRNCityProviderModule", "MRNAppProviderModule", "MRNUpdaterModule",
                "MRNCIPSModule", "MRNIOModule", "MRNNetworkModule", "MRNStorageManagerModule", "MRNBundleInfoModule"}) {
            assertNotNull(module, bridge.getNativeModule(module));
        }
        JsPromise appId = new JsPromise();
        bridge.callNativeMethod("MRNAppProviderModule", "getAppId", appId.resolve, appId.reject);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), appId.resolved.get(0));
        JsPromise info = new JsPromise();
        bridge.callNativeMethod("MRNAppProviderModule", "getAppInfo", info.resolve, info.reject);
        ReadableMap app = (ReadableMap) info.resolved.get(0);
        // Expected app info is read from the application's own PackageManager, so the test holds
        // for whatever version the build declares.
        PackageInfo pkg = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        assertEquals(RuntimeEnvironment.getApplication().getApplicationInfo()
                .loadLabel(RuntimeEnvironment.getApplication().getPackageManager()).toString(), app.getString("appName"));
        assertEquals(MRNConfigHolder.getConfig().getChannel(), app.getString("channel"));
        assertEquals(AppInfo.getDeviceIdentifier(), app.getString("deviceId"));
        assertEquals(pkg.versionName, app.getString("versionName"));
        assertEquals(pkg.versionCode, app.getInt("versionCode"));

        JsPromise stored = new JsPromise();
        bridge.callNativeMethod("MRNCIPSModule", "setString", "mrn_debug", "k", "v", new HashMap<String, Object>(),
                stored.resolve, stored.reject);
        JsPromise read = new JsPromise();
        bridge.callNativeMethod("MRNCIPSModule", "getString", "mrn_debug", "k", "", new HashMap<String, Object>(),
                read.resolve, read.reject);
        // setString followed by getString with default "" in the same channel round-trips the
        // value "v".
        assertEquals("v", read.resolved.get(0));
    }

    @Test
    public void integrationTestModuleAnswersAnOrdinaryMessageOnTheSuccessCallback() throws IOException {
        CatalystInstanceImpl bridge = openHomePage();
        JsPromise answer = new JsPromise();
        bridge.callNativeMethod("IntegrationTestModule", "testNativeModuleBridgeCallback", "starfire",
                answer.resolve, answer.reject);
        // The reply is built around the "starfire" argument, and the reject list must stay empty.
        assertEquals("Hello starfire This is callback from NativeModule", answer.resolved.get(0));
        assertTrue(answer.rejected.isEmpty());
    }

    @Test
    public void appProviderModuleAnswersTheAppsChannel() throws IOException {
        CatalystInstanceImpl bridge = openHomePage();
        JsPromise channel = new JsPromise();
        bridge.callNativeMethod("MRNAppProviderModule", "getChannel", channel.resolve, channel.reject);
        // The channel reported to JS is expected to be "MTWM".
        assertEquals("MTWM", channel.resolved.get(0));
    }
}
