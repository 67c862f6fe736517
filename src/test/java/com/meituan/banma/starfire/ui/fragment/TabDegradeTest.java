/*
 * Stores a bundle degrade config listing two bundle prefixes, then builds MainActivity. It finds
 * the home and me tab fragments of the degrade classes and reads the URL each tab's web view
 * loaded last. The home URL is checked by prefix, the me URL exactly.
 */
package com.meituan.banma.starfire.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.ui.activity.MainActivity;
import com.meituan.banma.starfire.utility.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Main screen tabs whose MRN bundles the remote config lists offline show their web pages.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TabDegradeTest {

    static {
        Backend.get();
    }

    @Test
    public void offlineListedTabsShowTheirWebPages() {
        StartDriver.confirmAgreement();
        // A JSON array of two objects, each with only a bundlePrefix. The test expects these two
        // entries to send the home and me tabs to their web pages.
        PrefsStore.setMrnBundleDegradeConfig("[{\"bundlePrefix\":\"mrn_entry=starfire-mrn\"},"
                + "{\"bundlePrefix\":\"mrn_entry=starfire-sf-more\"}]");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        String online = ConfigRegistry.getInstance().getOnlineConfiguration().url;
        String home = loadedUrl(main, HomePageDegradeFragment.class);
        // Only the start of the home URL is fixed here; whatever follows "/app/mrnDegrade/index"
        // is not checked.
        assertTrue(home, home.startsWith(online + "/app/mrnDegrade/index"));
        // The me tab's URL must be the online base plus "/app/sfMore/index?" plus the AppInfo
        // query, matched exactly.
        assertEquals(online + "/app/sfMore/index?" + AppInfo.getInfoQuery(),
                loadedUrl(main, MePageDegradeFragment.class));
    }

    /**
     * Returns the last loaded URL of the web view inside the first attached fragment that is an
     * instance of tab, subclasses included. If none matches, it throws an AssertionError naming
     * the tab so the test fails with that name.
     */
    private static String loadedUrl(MainActivity main, Class<? extends Fragment> tab) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return shadowOf(StartDriver.findWebView(fragment.getView())).getLastLoadedUrl();
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }
}
