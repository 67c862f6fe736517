/*
 * Runs the app's startup path against a local config server that serves a clean strategy for
 * cips_strategy_mt, then checks that the storage runtime's clean config is the strategy controller
 * singleton and that it takes on the served values. The fetch finishes asynchronously, so the test
 * keeps calling StartDriver.settle until the interval reads 3600 or 30 seconds pass.
 */
package com.meituan.android.cipstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.horn.HornStandInServer;

/**
 * The storage runtime as the app's start runs it (CommonTask, after HornTask): its clean strategy
 * is the Horn config cips_strategy_mt.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StorageStrategyHornTest {

    static {
        // Runs once when the class loads, before any test method or server is started.
        Backend.get();
    }

    private final HornStandInServer server = new HornStandInServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cleanStrategyComesFromHorn() throws Exception {
        server.put("cips_strategy_mt", "{\"cacheCleanMinInterval\":3600,\"enableZombieClean\":true}");
        server.start();
        // Set after the server starts, because only then is its address known. It is also set
        // before confirmAgreement, so the startup work that call releases already sees the local
        // server.
        System.setProperty("horn.base.url", server.address());
        StartDriver.confirmAgreement();

        // assertSame checks identity, so the clean config must be the very controller instance and
        // not an equal copy.
        assertSame(StrategyController.getInstance(), StorageRuntime.cleanConfig);
        long deadline = System.currentTimeMillis() + 30000;
        // Loops while the served interval has not arrived. The deadline caps the wait at 30
        // seconds, so a fetch that never lands fails at the assertions below instead of hanging.
        while (StorageRuntime.cleanConfig.getCacheCleanMinInterval() != 3600 && System.currentTimeMillis() < deadline) {
            StartDriver.settle();
        }
        assertEquals(3600, StorageRuntime.cleanConfig.getCacheCleanMinInterval());
        assertTrue(StorageRuntime.cleanConfig.isZombieCleanEnabled());
        // Confirms that the values came from a request for this config type, and not from a
        // default that happened to match.
        assertTrue(server.requestedTypes().contains("cips_strategy_mt"));
    }
}
