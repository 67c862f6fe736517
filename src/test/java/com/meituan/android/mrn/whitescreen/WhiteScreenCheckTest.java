package com.meituan.android.mrn.whitescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.meituan.android.mrn.config.horn.HornConfig;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.banma.starfire.mrn.ui.HomePageFragment;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.report.ReportStandInServer;

/**
 * An MRN tab whose page renders nothing is reported as a white screen once the remote config
 * turns the check on: the container runs the check after the configured delay.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WhiteScreenCheckTest {

    static {
        Backend.get();
    }

    @Test
    public void pageWithoutRenderIsReportedAsWhiteScreen() throws Exception {
        Backend.horn().put("mrn_common_config_android", "{\"whiteScreen\":{\"enable\":true,\"detectDelay\":200}}");
        ReportStandInServer reports = Backend.reports();
        StartDriver.confirmAgreement();
        for (int i = 0; i < 200 && (MRNBundleManager.sharedInstance().getBundle("rn_banma_starfire-mrn") == null
                || !HornConfig.isWhiteScreenEnabled()); i++) {
            Thread.sleep(50);
        }
        assertTrue(HornConfig.isWhiteScreenEnabled());

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomePageFragment fragment = new HomePageFragment();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        assertNotNull(reports.awaitLog("mrn.white.screen.page.view.count", 30, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        JSONObject log = reports.awaitLog("mrn.page.white.screen.count", 30, TimeUnit.SECONDS);
        assertNotNull("no white-screen report", log);
        JSONObject data = log.getJSONObject("optional");
        assertEquals("rn_banma_starfire-mrn", data.getString("bundleName"));
        assertEquals(1, data.getInt("isWhiteScreen"));
        assertEquals(0, data.getInt("hasFirstRender"));
        assertEquals("noRender", data.getString("reason"));
        controller.destroy();
    }
}
