package com.meituan.android.common.weaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.horn.HornStandInServer;

/**
 * The first-screen checkers' remote switches follow Horn "ffp_config" once they are first read.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RemoteConfigHornTest {

    static {
        Backend.get();
    }

    private final HornStandInServer horn = new HornStandInServer();

    @After
    public void tearDown() {
        horn.stop();
    }

    @Test
    public void checkersReadTheHornConfig() throws Exception {
        // Sets a cycle count of 4, a threshold of 0.25, one ignored text, and an image rule of 3
        // grids with width and height ratios of 0.5 and 0.2.
        horn.put(RemoteConfig.HORN_TYPE, "{\"clsCycleNum\":4,\"clsThreshold\":0.25,\"ignoreTexts\":[\"加载中\"],"
                + "\"ignoreImages\":[{\"grids\":3,\"widthRatio\":0.5,\"heightRatio\":0.2}]}");
        horn.start();
        System.setProperty("horn.base.url", horn.address());
        StartDriver.confirmAgreement();

        // At this first read the fetched config has not been applied, so the default config does
        // not ignore the text.
        assertFalse(RemoteConfig.sConfig.ignoreText("加载中"));
        // Polls up to 300 × 100 ms = 30 s until the cycle count leaves its default of 0.
        for (int i = 0; i < 300 && RemoteConfig.sConfig.clsCycleNum == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(4, RemoteConfig.sConfig.clsCycleNum);
        // The same text with surrounding spaces still matches.
        assertTrue(RemoteConfig.sConfig.ignoreText(" 加载中 "));
        // Only the grid count differs between these two calls (1 against 4, with ratios of 0.6 and
        // 0.3 in both), so it alone decides the opposite results around the rule's 3 grids.
        assertTrue(RemoteConfig.sConfig.ignoreImage(null, 1, 0.6f, 0.3f));
        assertFalse(RemoteConfig.sConfig.ignoreImage(null, 4, 0.6f, 0.3f));
        // malformed content keeps the config
        assertFalse(RemoteConfig.load("{"));
        assertEquals(4, RemoteConfig.sConfig.clsCycleNum);
    }
}
