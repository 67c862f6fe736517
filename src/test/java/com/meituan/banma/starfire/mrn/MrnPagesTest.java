/*
 * Attaches the app's MRN tab fragments to a plain FragmentActivity and checks what each one loads.
 * installBundle writes a bundle file where MRNBundleManager resolves a name and version, and
 * removeBundle deletes it, so each test controls whether a tab finds its bundle. The first test
 * walks the home, work and me tabs with their bundle and JS module names, and checks the root
 * view, the env property, the bundle source and the first JS call. It also checks that destroying
 * the activity destroys the bridge. The second test removes the work tab's bundles and expects the
 * error view inside the fragment's root layout.
 */
package com.meituan.banma.starfire.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.mrn.ui.HomePageFragment;
import com.meituan.banma.starfire.mrn.ui.MePageFragment;
import com.meituan.banma.starfire.mrn.ui.MrnCommonFragment;
import com.meituan.banma.starfire.mrn.ui.WorkPageFragment;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MrnPagesTest {

    static {
        Backend.get();
    }

    @Before
    public void startContainer() {
        StartDriver.confirmAgreement();
    }

    /**
     * Creates the directory when it is missing and writes the bundle file, replacing any earlier
     * file of that name.
     */
    static void installBundle(String name, String version) throws IOException {
        File dir = MRNBundleManager.sharedInstance().getBundleDir(name, version);
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "index.android.bundle"))) {
            out.write("__d(function(){},0);".getBytes("UTF-8"));
        }
    }

    /**
     * Deletes only the bundle file and leaves its directory; if the file is missing, the call does
     * nothing and the result is ignored.
     */
    static void removeBundle(String name, String version) {
        new File(MRNBundleManager.sharedInstance().getBundleDir(name, version), "index.android.bundle").delete();
    }

    @Test
    public void eachTabOpensItsBundleInTheContainer() throws Exception {
        // Each row holds the fragment, its bundle name, and the JS module name its root view must
        // run.
        Object[][] tabs = {
                {new HomePageFragment(), "rn_banma_starfire-mrn", "starfire"},
                {new WorkPageFragment(), "rn_banma_starfire-workbench", "starfire-workbench"},
                {new MePageFragment(), "rn_banma_starfire-sf-more", "starfire-sf-more"},
        };
        for (Object[] tab : tabs) {
            // Version 1.0.2 is the one the bridge's source URL is checked against below.
            installBundle((String) tab[1], "1.0.2");
            // Each tab gets its own activity, which is torn down at the end of its loop pass.
            ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
            MrnCommonFragment fragment = (MrnCommonFragment) tab[0];
            // commitNow attaches the fragment synchronously, so its root view exists for the
            // assertions that follow.
            controller.get().getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment).commitNow();

            ReactRootView root = fragment.getReactRootView();
            assertEquals(tab[2], root.getJSModuleName());
            assertTrue(root.isApplicationRunning());
            assertEquals(tab[1], fragment.getBundleName());
            // The env launch property must equal the channel of the online configuration.
            assertEquals(ConfigRegistry.getInstance().getOnlineConfiguration().channel,
                    root.getAppProperties().getString("env"));
            CatalystInstanceImpl bridge = (CatalystInstanceImpl)
                    root.getReactInstanceManager().getCurrentReactContext().getCatalystInstance();
            // The source URL ends in the bundle name, version and file name, for example
            // rn_banma_starfire-workbench/1.0.2/index.android.bundle.
            assertTrue(bridge.getSourceURL().endsWith(tab[1] + "/1.0.2/index.android.bundle"));
            // The bridge's first JS call must be AppRegistry.runApplication, with the tab's module
            // name as its first argument.
            assertEquals("AppRegistry.runApplication", bridge.getJSCalls().get(0).module + "." + bridge.getJSCalls().get(0).method);
            assertEquals(tab[2], bridge.getJSCalls().get(0).args[0]);
            // Goes through pause and stop before destroy, after which the tab's bridge must report
            // itself destroyed.
            controller.pause().stop().destroy();
            assertTrue(bridge.isDestroyed());
        }
    }

    @Test
    public void tabWithoutItsBundleShowsTheErrorView() throws Exception {
        // the start's update installs the version the server lists: the tab's bundle goes after it
        for (int i = 0; i < 200 && MRNBundleManager.sharedInstance().getBundle("rn_banma_starfire-workbench") == null; i++) {
            // Polls up to 200 times at 50 ms, about 10 seconds, until the bundle manager reports
            // the work tab's bundle, so the removals below come after it.
            Thread.sleep(50);
        }
        // Both 1.0.0 and 1.0.2 files are removed, so the tab finds no version to load.
        removeBundle("rn_banma_starfire-workbench", "1.0.0");
        removeBundle("rn_banma_starfire-workbench", "1.0.2");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        WorkPageFragment fragment = new WorkPageFragment();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        // Without a bundle the root view never runs its application, and the error view must sit
        // in the fragment's root layout.
        assertFalse(fragment.getReactRootView().isApplicationRunning());
        assertNotNull(fragment.getErrorView());
        assertEquals(fragment.getRootLayout(), fragment.getErrorView().getParent());
        controller.destroy();
    }
}
