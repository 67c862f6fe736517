/*
 * Drives the MRN page container activity under Robolectric with a paused looper, building each
 * test's activity from a starfire mrn link whose mrn_entry names the bundle. Backend.get() runs
 * when the class is initialized, and StartDriver.confirmAgreement() runs before each test. One
 * test checks that a missing bundle sends the user to the backup web link. Another checks that an
 * activity result resolves a promise registered for the page. The other two reach the container's
 * native modules and view managers through the bridge: one checks what the container hands the
 * page, and the other checks that a box touchable press reaches JS while its view and click
 * reports land in the statistics channel.
 */
package com.meituan.banma.starfire.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.DynamicFromObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.mrn.component.boxview.component.touchable.MBoxTouchableOpacity;
import com.meituan.android.mrn.component.boxview.component.touchable.MBoxTouchableOpacityManager;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.container.MRNBaseDelegate;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNInstanceRegistry;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import com.meituan.banma.starfire.mrn.ui.MrnKnbWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MrnContainerTest {

    static {
        // Runs when the test class is initialized, so it precedes every @Before step and every
        // test body.
        Backend.get();
    }

    @Before
    public void startEngine() {
        // Runs before each test, so every activity below is built after the agreement is
        // confirmed.
        StartDriver.confirmAgreement();
    }

    @Test
    public void pageWithoutItsBundleOpensItsBackupWebPage() {
        // Deleting the bundle file means no leftover rn_banma_nobundle 1.0.0 bundle can let the
        // page load; if the file is absent, delete() returns false and that is ignored.
        new File(MRNBundleManager.sharedInstance().getBundleDir("rn_banma_nobundle", "1.0.0"), "index.android.bundle").delete();
        String backup = "starfire://banma.meituan.com/web?url=https%3A%2F%2Fexample.test%2Fapp%2FmrnDegrade%2Findex";
        // appendQueryParameter encodes the already encoded backup link once more, so the activity
        // has to decode it back to the exact backup string asserted below.
        Uri uri = Uri.parse("starfire://banma.meituan.com/mrn?mrn_biz=banma&mrn_entry=nobundle&mrn_component=main")
                .buildUpon().appendQueryParameter("mrn_backup_url", backup).build();
        // setup() runs create, start, post-create, resume and visible, so the fallback decision
        // has been made before any assertion.
        ActivityController<MRNBaseActivity> controller = Robolectric.buildActivity(MRNBaseActivity.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup();

        // Pops the intent the activity started, which must be the backup link itself.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(backup, next.getDataString());
        assertTrue(controller.get().isFinishing());
        // A page that fell back to its web page has no MRN instance.
        assertNull(controller.get().getContainer().getMRNInstance());

        // Resolving the backup link through the package manager checks that the manifest sends the
        // web link to MrnKnbWebViewActivity.
        ResolveInfo web = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
        assertEquals(MrnKnbWebViewActivity.class.getName(), web.activityInfo.name);
        MrnKnbWebViewActivity page = Robolectric.buildActivity(MrnKnbWebViewActivity.class, next).setup().get();
        // The web page loads the url query value decoded, with %3A%2F%2F turned back into ://.
        assertEquals("https://example.test/app/mrnDegrade/index", shadowOf(page.getContainer().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void activityResultResolvesThePagePromise() {
        Uri uri = Uri.parse("starfire://banma.meituan.com/mrn?mrn_biz=banma&mrn_entry=nobundle&mrn_component=main");
        ActivityController<MRNBaseActivity> controller = Robolectric.buildActivity(MRNBaseActivity.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup();
        final List<Object> resolved = new ArrayList<>();
        // The first callback receives the resolve value; the reject callback is null, so only
        // resolves are recorded.
        Promise promise = new PromiseImpl(new Callback() {
            @Override
            public void invoke(Object... args) {
                resolved.add(args[0]);
            }
        }, null);
        // Registers the promise against this activity so that its activity result can settle it.
        MRNBaseDelegate.addPromiseCallback(controller.get(), promise);

        Intent request = new Intent(Intent.ACTION_PICK);
        // Starting for a result with request code 42 lets receiveResult below match this request
        // and report that code.
        controller.get().startActivityForResult(request, 42);
        Intent data = new Intent().putExtra("resultData", "{\"picked\":3}");
        // Delivers RESULT_OK with resultData; the resolved map must carry resultData as the raw
        // string, plus resultCode (RESULT_OK, -1) and requestCode 42.
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, data);

        // Exactly one resolve is expected, so the result must settle the promise only once.
        assertEquals(1, resolved.size());
        ReadableMap result = (ReadableMap) resolved.get(0);
        assertEquals("{\"picked\":3}", result.getString("resultData"));
        assertEquals(Activity.RESULT_OK, result.getInt("resultCode"));
        assertEquals(42, result.getInt("requestCode"));
    }

    @Test
    public void containerHandsItsOwnModulesToThePage() throws Exception {
        File dir = MRNBundleManager.sharedInstance().getBundleDir("rn_banma_box", "0.1.0");
        // Accepts a directory that already exists or one made now, and fails only if neither
        // holds.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        // try-with-resources closes the stream, so the bundle file is complete before the activity
        // is built.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "index.android.bundle"))) {
            out.write("__d(function(){},0);".getBytes("UTF-8"));
        }
        Uri uri = Uri.parse("starfire://banma.meituan.com/mrn?mrn_biz=banma&mrn_entry=box&mrn_component=main");
        ActivityController<MRNBaseActivity> controller = Robolectric.buildActivity(MRNBaseActivity.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup();
        ReactInstanceManager instanceManager = controller.get().getContainer().getReactInstanceManager();
        // The cast lets the test look up modules and call native methods by module and method
        // name.
        CatalystInstanceImpl bridge = (CatalystInstanceImpl) instanceManager.getCurrentReactContext().getCatalystInstance();

        assertNotNull(bridge.getNativeModule("MRNPageRouter"));
        assertNotNull(bridge.getNativeModule("NativeLogger"));
        // Collects the name of every view manager the instance offers, so both box components can
        // be checked in one containsAll.
        List<String> components = new ArrayList<>();
        for (ViewManager manager : instanceManager.getOrCreateViewManagers(
                (ReactApplicationContext) instanceManager.getCurrentReactContext())) {
            components.add(manager.getName());
        }
        assertTrue(components.containsAll(Arrays.asList("MRNBoxTouchableOpacity", "MRNProgressBar")));
        final List<Object> resolved = new ArrayList<>();
        // getTime answers through the callback; its first argument is a map whose deviceTime must
        // be positive.
        bridge.callNativeMethod("MRNBoxModule", "getTime", new Callback() {
            @Override
            public void invoke(Object... args) {
                resolved.add(args[0]);
            }
        }, null);
        assertTrue(((ReadableMap) resolved.get(0)).getDouble("deviceTime") > 0);
        // sum returns its value directly: 2 + 3.5 gives 5.5, compared with zero tolerance.
        assertEquals(5.5, (Double) bridge.callNativeMethod("MRNBoxModule", "sum", 2, 3.5), 0);

        // A second bundle, rn_banma_next 0.1.0, must be on disk before the preload call can
        // register an instance for it.
        File next = MRNBundleManager.sharedInstance().getBundleDir("rn_banma_next", "0.1.0");
        assertTrue(next.isDirectory() || next.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(next, "index.android.bundle"))) {
            out.write("__d(function(){},0);".getBytes("UTF-8"));
        }
        // Preloading by bundle name must leave an instance that MRNInstanceRegistry finds by that
        // same name.
        bridge.callNativeMethod("MRNPreLoadModule", "preLoadByBundleName", "rn_banma_next");
        assertNotNull(MRNInstanceRegistry.getInstance().findInstance("rn_banma_next"));

        // setResult must set RESULT_OK on the hosting activity and put the JSON string under the
        // resultData extra.
        bridge.callNativeMethod("MRNPageRouter", "setResult", "{\"done\":true}");
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertEquals("{\"done\":true}", shadowOf(controller.get()).getResultIntent().getStringExtra("resultData"));
        controller.destroy();
    }
    @Test
    public void boxTouchablePressReachesJsWithItsClickReport() throws Exception {
        File dir = MRNBundleManager.sharedInstance().getBundleDir("rn_banma_touch", "0.1.0");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "index.android.bundle"))) {
            out.write("__d(function(){},0);".getBytes("UTF-8"));
        }
        Uri uri = Uri.parse("starfire://banma.meituan.com/mrn?mrn_biz=banma&mrn_entry=touch&mrn_component=main");
        ActivityController<MRNBaseActivity> controller = Robolectric.buildActivity(MRNBaseActivity.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup();
        ReactInstanceManager instanceManager = controller.get().getContainer().getReactInstanceManager();
        ReactApplicationContext reactContext = (ReactApplicationContext) instanceManager.getCurrentReactContext();
        ViewManager manager = null;
        // Every manager is scanned and the last one named MRNBoxTouchableOpacity wins; if none
        // matches, manager stays null and createView fails.
        for (ViewManager candidate : instanceManager.getOrCreateViewManagers(reactContext)) {
            if ("MRNBoxTouchableOpacity".equals(candidate.getName())) {
                manager = candidate;
            }
        }
        // The themed context ties the new view to this activity.
        View button = manager.createView(new ThemedReactContext(reactContext, controller.get()));
        // Id 41 is the tag the press event must carry as its first argument.
        button.setId(41);
        Map<String, Object> report = new HashMap<>();
        // The click report carries bid and cid, while the view report set after it carries bid
        // only; both go in as Dynamic values built from native maps.
        report.put("bid", "b_box_click");
        report.put("cid", "c_box");
        ((MBoxTouchableOpacityManager) manager).clickLxReport((MBoxTouchableOpacity) button,
                new DynamicFromObject(Arguments.makeNativeMap(report)));
        ((MBoxTouchableOpacityManager) manager).viewLxReport((MBoxTouchableOpacity) button,
                new DynamicFromObject(Arguments.makeNativeMap(Collections.<String, Object>singletonMap("bid", "b_box_view"))));
        // The view is attached and laid out at 100 by 40, so a touch at (10, 10) falls inside it.
        controller.get().addContentView(button, new ViewGroup.LayoutParams(100, 40));
        button.layout(0, 0, 100, 40);
        // A DOWN at time 0 and an UP at time 5 at the same point make a press rather than a move.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 10, 10, 0));

        // The press must be the latest JS call: RCTEventEmitter.receiveEvent with the view tag and
        // onPress.
        List<CatalystInstanceImpl.JSCall> calls = ((CatalystInstanceImpl) reactContext.getCatalystInstance()).getJSCalls();
        CatalystInstanceImpl.JSCall press = calls.get(calls.size() - 1);
        assertEquals("RCTEventEmitter.receiveEvent", press.module + "." + press.method);
        assertEquals(41, press.args[0]);
        assertEquals("onPress", press.args[1]);
        // The last pending statistics event is the click report and the one before it is the view
        // report, so the view report is logged first.
        List<Map<String, Object>> events = Statistics.getChannel().pendingEvents();
        Map<String, Object> click = events.get(events.size() - 1);
        assertEquals("MC", click.get("nm"));
        assertEquals("b_box_click", click.get("bid"));
        assertEquals("c_box", click.get("cid"));
        assertEquals("MV b_box_view", events.get(events.size() - 2).get("nm") + " " + events.get(events.size() - 2).get("bid"));
        controller.destroy();
    }
}
