package com.meituan.banma.starfire.init;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Map;

/**
 * AnalyzerTask as InitManager runs it after the agreement: each screen the user sees is counted as
 * a page view in the default "beacon" channel.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AnalyzerTaskTest {

    static {
        Backend.get();
    }

    @Test
    public void aShownScreenIsCountedAsAPageView() {
        StartDriver.confirmAgreement();
        Robolectric.buildActivity(Activity.class).setup();

        boolean counted = false;
        for (Map<String, Object> event : Statistics.getChannel().pendingEvents()) {
            counted |= "MV".equals(event.get("nm")) && "pv".equals(event.get("bid")) && "beacon".equals(event.get("category"));
        }
        assertTrue(Statistics.getChannel().pendingEvents().toString(), counted);
    }
}
