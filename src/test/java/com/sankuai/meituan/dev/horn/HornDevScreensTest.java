/*
 * Walks the Horn developer screens end to end against a local Horn server serving banma_dev_probe.
 * The debug panel's Horn button starts HornConfigActivity, where registering the type shows its
 * change in a status line. That screen's edit button fires a deep link that resolves to
 * HornConfigListActivity, whose cache page lists the type. Clicking the type opens
 * HornConfigEditActivity with the config pretty-printed. Each next screen is built from the intent
 * the previous one tried to start, read back with getNextStartedActivity.
 */
package com.sankuai.meituan.dev.horn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.android.common.horn.devtools.R;
import com.meituan.banma.starfire.init.tasks.HornTask;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.ui.activity.DebugPanelActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import standin.horn.HornStandInServer;

/**
 * The Horn developer screens, reached from the debug panel's Horn entry.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HornDevScreensTest {

    static {
        Backend.get();
    }

    private final HornStandInServer server = new HornStandInServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void debugPanelOpensTheHornScreenWhoseRegisteredTypeTheConfigListShowsAndOpens() throws Exception {
        server.put("banma_dev_probe", "{\"on\":true}");
        server.start();
        System.setProperty("horn.base.url", server.address());
        new HornTask().run(RuntimeEnvironment.getApplication());

        DebugPanelActivity panel = Robolectric.buildActivity(DebugPanelActivity.class).setup().get();
        panel.findViewById(com.meituan.banma.starfire.R.id.horn_btn).performClick();
        // Under Robolectric the click opens no screen; the shadow records the intent, and the next
        // step builds the screen from it.
        Intent started = shadowOf(panel).getNextStartedActivity();
        assertEquals(HornConfigActivity.class.getName(), started.getComponent().getClassName());

        HornConfigActivity screen = Robolectric.buildActivity(HornConfigActivity.class, started).setup().get();
        ((EditText) screen.findViewById(R.id.et_horn_input)).setText("banma_dev_probe");
        screen.findViewById(R.id.btn_horn_register).performClick();
        TextView status = screen.findViewById(R.id.tv_horn_status);
        // Polls for up to 20 s, idling the main looper on each pass so work posted to the main
        // thread runs.
        long until = System.currentTimeMillis() + 20000;
        while (!status.getText().toString().contains("enable=true") && System.currentTimeMillis() < until) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The status line holds the type, the enable flag and the raw JSON result exactly as
        // served.
        assertEquals("Horn配置变更: type=banma_dev_probe, enable=true, result={\"on\":true}", status.getText().toString());

        // the config list is reached through its deep link, which the manifest routes to the list screen
        screen.findViewById(R.id.horn_debug_edit).performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(HornConfigListActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        // visible() attaches the window so the pager and its fragments get laid out; item 1 is the
        // pager's second page, the one read through cacheFragment.
        HornConfigListActivity listScreen = Robolectric.buildActivity(HornConfigListActivity.class, link).setup().visible().get();
        ((ViewPager) listScreen.findViewById(R.id.viewPager)).setCurrentItem(1);
        ListView cacheList = (ListView) listScreen.cacheFragment.getView();
        HornConfigAdapter adapter = (HornConfigAdapter) cacheList.getAdapter();
        until = System.currentTimeMillis() + 20000;
        while (!adapter.getConfigNames().contains("banma_dev_probe") && System.currentTimeMillis() < until) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // indexOf gives -1 if the type never appeared; the assertion message then prints the names
        // that were listed.
        int position = adapter.getConfigNames().indexOf("banma_dev_probe");
        assertTrue(adapter.getConfigNames().toString(), position >= 0);

        // The item view comes from the adapter for that position, and the position also serves as
        // the row id.
        cacheList.performItemClick(adapter.getView(position, null, cacheList), position, position);
        Intent edit = shadowOf(listScreen).getNextStartedActivity();
        HornConfigEditActivity editScreen = Robolectric.buildActivity(HornConfigEditActivity.class, edit).setup().get();
        // The edit screen shows the served JSON re-indented with four spaces per level.
        assertEquals("{\n    \"on\": true\n}", ((TextView) editScreen.findViewById(R.id.custom_config)).getText().toString());
    }
}
