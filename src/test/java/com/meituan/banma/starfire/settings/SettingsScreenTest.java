/*
 * Builds SettingsActivity directly with Robolectric and checks the screen against ConfigRegistry.
 * The list must hold every configuration plus one footer row, and the online configuration must be
 * shown as name and URL. Confirming without a change must return to SplashActivity and keep the
 * online channel. The loading progress bar must be gone once the window has focus, and tapping the
 * footer must leave the chosen environment text as it was. Where a test needs work posted during
 * setup, it runs the paused main looper with idle().
 */
package com.meituan.banma.starfire.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.config.bean.Configuration;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/**
 * The environment picker, started from the manifest's declaration after the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsScreenTest {

    static {
        Backend.get();
    }

    @Test
    public void showsCurrentEnvironmentAndEveryConfiguration() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        // Runs tasks posted during setup, so the list and its texts are filled before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        List<Configuration> configurations = ConfigRegistry.getInstance().getConfigurations();
        ListView list = (ListView) activity.findViewById(R.id.lv_urls);
        // the footer with the two one-click entries comes after the configuration rows
        assertEquals(configurations.size() + 1, list.getAdapter().getCount());

        List<String> texts = StartDriver.visibleTexts(activity.getWindow().getDecorView());
        Configuration online = ConfigRegistry.getInstance().getOnlineConfiguration();
        // The current environment appears as its name and URL joined by an underscore.
        assertTrue(texts.toString(), texts.contains(online.name + "_" + online.url));
        // Checking only the first configuration's name is enough to show that the rows come from
        // the registry.
        assertTrue(texts.toString(), texts.contains(configurations.get(0).name));
    }

    @Test
    public void confirmWithoutChangeReturnsToSplashAndKeepsEnvironment() {
        // Sets the changed flag to false first, so the confirm takes the no-change path whatever
        // an earlier test left in DataBoard.
        DataBoard.getInstance().putQuietly("key_env_config_changed", false);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        String channel = ConfigRegistry.getInstance().getOnlineConfiguration().channel;

        activity.findViewById(R.id.toolbar_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // Starting the splash is paired with finishing the settings screen.
        assertTrue(activity.isFinishing());
        assertEquals(channel, ConfigRegistry.getInstance().getOnlineConfiguration().channel);
        // A confirm without a change must not raise the changed flag.
        assertFalse(DataBoard.getInstance().getBoolean("key_env_config_changed", false));
    }

    @Test
    public void loadingProgressGoesWhenTheWindowGetsFocus() {
        // windowFocusChanged(true) delivers focus after setup. The loop then checks that no direct
        // child of the content frame is a ProgressBar.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().windowFocusChanged(true).get();

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            assertFalse(content.getChildAt(i) instanceof ProgressBar);
        }
    }

    @Test
    public void tapOnTheFooterKeepsTheChosenEnvironment() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_urls);
        TextView chosen = (TextView) activity.findViewById(R.id.tv_setting_url_value);
        String before = chosen.getText().toString();

        // The footer is the last adapter position, count minus one, as the size check in the first
        // test shows.
        int footer = list.getAdapter().getCount() - 1;
        // The footer row is built by the adapter, and its index is passed as both the position and
        // the id.
        list.performItemClick(list.getAdapter().getView(footer, null, list), footer, footer);

        // The chosen environment text is read before and after the tap and must not change.
        assertEquals(before, chosen.getText().toString());
    }
}
