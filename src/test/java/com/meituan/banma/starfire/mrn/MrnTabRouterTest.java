/*
 * Opens MainActivity with the home tab's bundle on disk, then calls MRNPageRouter through the home
 * tab's bridge and checks the intents it starts. homeBridge finds the HomePageFragment among the
 * activity's fragments and returns its bridge, failing when none is attached. openMain confirms
 * the agreement, writes the bundle, sets up MainActivity and calls StartDriver.settle() before
 * returning. Both tests pass an order id as the double 7.0, and it must reach the link as 7.
 */
package com.meituan.banma.starfire.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.banma.starfire.mrn.ui.HomePageFragment;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * MRNPageRouter called by the home tab's page on the main screen: a page opened for a result
 * settles the page's promise, and a page opened by openUrl gets the page's numbers as written.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MrnTabRouterTest {

    static {
        Backend.get();
    }

    /**
     * Returns the bridge of the first HomePageFragment found; the main screen must already have
     * attached that fragment.
     */
    private static CatalystInstanceImpl homeBridge(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomePageFragment) {
                return (CatalystInstanceImpl) ((HomePageFragment) fragment).getReactRootView()
                        .getReactInstanceManager().getCurrentReactContext().getCatalystInstance();
            }
        }
        throw new AssertionError("no home tab");
    }

    private static MainActivity openMain() throws Exception {
        StartDriver.confirmAgreement();
        // The bundle is written before MainActivity is set up, so the home tab can find it.
        File dir = MRNBundleManager.sharedInstance().getBundleDir("rn_banma_starfire-mrn", "1.0.2");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "index.android.bundle"))) {
            out.write("__d(function(){},0);".getBytes("UTF-8"));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartDriver.settle();
        return main;
    }

    @Test
    public void pageOpenedForAResultFromTheHomeTabSettlesThePromise() throws Exception {
        MainActivity main = openMain();
        final List<Object> resolved = new ArrayList<>();
        Callback resolve = new Callback() {
            @Override
            public void invoke(Object... args) {
                resolved.add(args[0]);
            }
        };
        HashMap<String, Object> params = new HashMap<>();
        // Numbers cross the React Native bridge as doubles, so 7.0 is how the page's whole number
        // arrives here.
        params.put("orderId", 7.0);
        // The arguments are the link, the params, then the resolve and reject callbacks; reject is
        // null here.
        homeBridge(main).callNativeMethod("MRNPageRouter", "openUrlWithResult",
                "starfire://banma.meituan.com/mrn?mrn_biz=banma&mrn_entry=order&mrn_component=main", params, resolve, null);

        // The started intent and its request code are read back so the result can be delivered to
        // that same request.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("7", opened.intent.getData().getQueryParameter("orderId"));
        // Delivering RESULT_OK for that intent must resolve the callback once, with resultData and
        // the same requestCode.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putExtra("resultData", "{\"paid\":true}"));

        assertEquals(1, resolved.size());
        assertEquals("{\"paid\":true}", ((ReadableMap) resolved.get(0)).getString("resultData"));
        assertEquals(opened.requestCode, ((ReadableMap) resolved.get(0)).getInt("requestCode"));
    }

    @Test
    public void openUrlWritesAWholeNumberAsTheOtherPathsDo() throws Exception {
        MainActivity main = openMain();
        HashMap<String, Object> params = new HashMap<>();
        // 7.0 must be written without a fraction as 7, while 2.5 keeps its fraction as 2.5.
        params.put("orderId", 7.0);
        params.put("weight", 2.5);
        homeBridge(main).callNativeMethod("MRNPageRouter", "openUrl",
                "starfire://banma.meituan.com/mrn?mrn_biz=banma&mrn_entry=order&mrn_component=main", params);

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("7", opened.getData().getQueryParameter("orderId"));
        assertEquals("2.5", opened.getData().getQueryParameter("weight"));
    }
}
