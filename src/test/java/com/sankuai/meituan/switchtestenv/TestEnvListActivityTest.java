/*
 * Drives the environment list activity against a local server that serves environments and module
 * URL pairs, reached through the oneclick.base.url property. The list first shows top-level
 * environments, and clicking a parent row adds its children below it. Turning on a row's switch
 * stores that environment, after which EnvironmentSwitcher rewrites matching production URLs to
 * their test ones. Work that lands on the main thread later is awaited with waitFor.
 */
package com.sankuai.meituan.switchtestenv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import com.meituan.banma.starfire.start.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import standin.oneclick.OneClickStandInServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TestEnvListActivityTest {

    static {
        Backend.get();
    }

    private final OneClickStandInServer server = new OneClickStandInServer();

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Checks up to 200 times with 50 ms sleeps, about ten seconds in all. The main looper is
     * drained before each check so posted UI updates land first. Returns false on timeout, so the
     * caller's assertTrue fails with its message.
     */
    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void listShowsTheBackendEnvironmentsAndSwitchingAppliesTheirUrls() throws Exception {
        // Ids 1 and 2 have parent 0 and are top-level, while 21 has parent 2. The module attached
        // to id 1 pairs a test api host with its production host.
        server.addEnv(1, "Test环境", 0)
                .addEnv(2, "Lanes", 0)
                .addEnv(21, "lane-a", 2)
                .addModule(1, "api", "https://api.test.example.invalid", "https://api.prod.example.invalid");
        server.start();
        System.setProperty("oneclick.base.url", server.address());

        ActivityController<TestEnvListActivity> controller = Robolectric.buildActivity(TestEnvListActivity.class).setup();
        final ListView list = (ListView) controller.get().findViewById(ResourceIds.ViewIds.list);
        assertTrue("env list not loaded", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two rows means only the top-level environments are listed before any click.
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        }));
        assertEquals("Test环境", list.getAdapter().getItem(0));
        assertEquals("Lanes", list.getAdapter().getItem(1));

        // Clicking Lanes at position 1 adds its child lane-a below it, so the count goes from 2 to
        // 3.
        list.performItemClick(null, 1, 0);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("lane-a", list.getAdapter().getItem(2));

        final Application app = RuntimeEnvironment.getApplication();
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Test环境", ((TextView) row.findViewById(ResourceIds.ViewIds.name)).getText().toString());
        ((Switch) row.findViewById(ResourceIds.ViewIds.envswitch)).setChecked(true);
        // The switch takes effect later; an empty switched URL means nothing has been stored yet.
        assertTrue("switch not applied", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !EnvironmentSwitcher.getSwitchedUrl(app, "https://api.prod.example.invalid/v1/x").isEmpty();
            }
        }));
        // Only the host part changes; the /v1/x path is kept.
        assertEquals("https://api.test.example.invalid/v1/x",
                EnvironmentSwitcher.getSwitchedUrl(app, "https://api.prod.example.invalid/v1/x"));
        assertEquals("Test环境", EnvironmentSwitcher.getEnvName(app));
        // A URL that matches no module's production address gives an empty string, not the input.
        assertEquals("", EnvironmentSwitcher.getSwitchedUrl(app, "https://other.example.invalid/"));
    }
}
