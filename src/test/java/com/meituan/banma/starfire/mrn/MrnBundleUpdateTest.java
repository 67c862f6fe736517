/*
 * Checks how MRN bundles get installed. The first test waits for the start tasks to install the
 * two tab bundles the backend lists, then runs the home tab and checks that its bridge loaded
 * version 1.0.0 from disk. The second publishes a workbench version on the backend and fetches it
 * through MRNTestUtils, checking that both the bundle manager and the instance registry see it.
 * Backend is created in the static block and stored by @Before, which also confirms the agreement.
 */
package com.meituan.banma.starfire.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.meituan.android.mrn.debug.MRNTestUtils;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNInstanceRegistry;
import com.meituan.banma.starfire.mrn.ui.HomePageFragment;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import host.backend.StarfireBackend;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MrnBundleUpdateTest {

    static {
        Backend.get();
    }

    private StarfireBackend backend;

    @Before
    public void startContainer() {
        backend = Backend.get();
        StartDriver.confirmAgreement();
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 s in all, and returns null on timeout so
     * the caller's assertNotNull reports the failure.
     */
    private static MRNBundle awaitBundle(String name) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle(name);
            if (bundle != null) {
                return bundle;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void mrnTaskInstallsTheTabBundlesTheServerListsAndTheTabRunsIt() throws Exception {
        MRNBundle bundle = awaitBundle("rn_banma_starfire-mrn");
        assertNotNull(bundle);
        assertEquals("1.0.0", bundle.version);
        assertNotNull(awaitBundle("rn_banma_starfire-sf-more"));

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomePageFragment fragment = new HomePageFragment();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // The root view must already be running the application once commitNow returns.
        assertTrue(fragment.getReactRootView().isApplicationRunning());
        CatalystInstanceImpl bridge = (CatalystInstanceImpl) fragment.getReactRootView().getReactInstanceManager()
                .getCurrentReactContext().getCatalystInstance();
        // A source URL ending in name/1.0.0/index.android.bundle shows the bridge loaded the
        // installed file of that version.
        assertTrue(bridge.getSourceURL().endsWith("rn_banma_starfire-mrn/1.0.0/index.android.bundle"));
        controller.destroy();
    }

    @Test
    public void theDebugDownloadFetchesAPublishedVersionAndLoadsIt() {
        backend.publishMrnBundle("rn_banma_starfire-workbench", "2.1.0", "starfire-workbench");
        // toBlocking().first() waits for the first bundle emitted; the trailing slash is appended
        // to the backend's base URL.
        MRNBundle bundle = MRNTestUtils.getOrDownloadBundle("rn_banma_starfire-workbench", "2.1.0", backend.baseUrl() + "/")
                .toBlocking().first();
        assertEquals("2.1.0", bundle.version);
        assertEquals("2.1.0", MRNBundleManager.sharedInstance().getBundle("rn_banma_starfire-workbench").version);
        // Version 2.1.0 must be visible in three places: the downloaded bundle, the bundle manager
        // and the instance registry.
        assertEquals("2.1.0", MRNInstanceRegistry.getInstance().findInstance("rn_banma_starfire-workbench").bundle.version);
    }
}
