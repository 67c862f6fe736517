/*
 * Sets the MRN SDK degrade preference to 0 and asks MainActivity to start with the refresh flag.
 * It checks that the queued intent targets MainDegradeActivity. That activity is then built from
 * the intent, and its web view's last loaded URL must be the online base plus the index path plus
 * AppInfo's info query.
 */
package com.meituan.banma.starfire.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.config.ConfigRegistry;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.utility.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * With the MRN SDK degraded by the remote config, the way into the main screen opens the web main
 * screen, which shows the web index page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainDegradeTest {

    static {
        Backend.get();
    }

    @Test
    public void degradedMrnOpensTheWebMainScreen() {
        StartDriver.confirmAgreement();
        Application app = RuntimeEnvironment.getApplication();
        // The test relies on 0 being the stored value that sends the start down the degraded path.
        PrefsStore.setMrnSdkDegrade(0);

        MainActivity.startWithRefreshState(app, true);
        // Under Robolectric the start is only recorded on the shadow application, so it is read
        // back here instead of being run.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainDegradeActivity.class.getName(), next.getComponent().getClassName());

        MainDegradeActivity main = Robolectric.buildActivity(MainDegradeActivity.class, next).setup().get();
        // Expected URL is the online base, then "/page/app/starfire2/index.shtml?", then the
        // AppInfo query string with no separator added.
        assertEquals(ConfigRegistry.getInstance().getOnlineConfiguration().url + "/page/app/starfire2/index.shtml?"
                + AppInfo.getInfoQuery(), shadowOf(main.webView).getLastLoadedUrl());
    }
}
