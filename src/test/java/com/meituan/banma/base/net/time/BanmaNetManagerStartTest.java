package com.meituan.banma.base.net.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.meituan.banma.base.net.BanmaNetManager;
import com.meituan.banma.base.net.backup.BackupChannelModel;
import com.meituan.banma.base.net.frequencyControl.FrequencyControlModel;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The base network library as the app's start sets it up (CommonTask, once the agreement is
 * confirmed): its requests go to the backend, whose clock gives the server time, and the
 * backend's channel answer picks the request channel. The library syncs on its own only in the
 * process named like the package, which the test JVM is not, so the sync is started here.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BanmaNetManagerStartTest {

    private static final long BACKEND_AHEAD = 3600_000L;

    static {
        Backend.get().setClockOffset(BACKEND_AHEAD);
    }

    @Test
    public void serverTimeComesFromTheBackendClock() {
        StartDriver.confirmAgreement();
        assertEquals(Backend.get().baseUrl() + "/", BanmaNetManager.getConfig().getBaseUrl());
        TimeSyncManager.createSyncer(BanmaNetManager.getConfig().getTimeSyncType()).syncTime();
        long deadline = System.currentTimeMillis() + 30000;
        long offset = 0;
        while (System.currentTimeMillis() < deadline) {
            offset = TimeSyncManager.currentTime() - System.currentTimeMillis();
            if (offset > BACKEND_AHEAD - 60000) {
                break;
            }
            StartDriver.settle();
        }
        assertTrue("offset " + offset, offset > BACKEND_AHEAD - 60000 && offset < BACKEND_AHEAD + 60000);
    }

    @Test
    public void backupChannelFollowsTheBackendDegradeState() {
        StartDriver.confirmAgreement();
        Backend.get().setDomainDegrade(2);
        BackupChannelModel.getInstance().requestBackupChannelConfig();
        assertTrue(waitForBackupChannel(true));
        Backend.get().setDomainDegrade(1);
        BackupChannelModel.getInstance().requestBackupChannelConfig();
        assertTrue(waitForBackupChannel(false));
    }

    /**
     * The frequency-control broadcasts reach the library's receiver declared in the manifest: a
     * reload applies the rules another process cached, a clear drops them.
     */
    @Test
    public void frequencyBroadcastsReloadAndClearTheRules() {
        StartDriver.confirmAgreement();
        Application app = RuntimeEnvironment.getApplication();
        // inside the rules' two-hour window both before and after the clock syncs to the backend's
        long endTime = (System.currentTimeMillis() + BACKEND_AHEAD) / 1000 + 600;
        app.getSharedPreferences("RequestControlModule", Context.MODE_MULTI_PROCESS).edit().putString("ConfigKey",
                "{\"endTime\":" + endTime + ",\"freqControlUrls\":[{\"url\":\"/rider/poll\",\"interval\":60}]}").commit();
        app.sendBroadcast(new Intent("FrequencyChangeReceiver.ACTION_FREQUENCY_CHANGE").setPackage(app.getPackageName()));
        StartDriver.settle();
        FrequencyControlModel.getInstance().recordRequest("/rider/poll");
        assertEquals(2, FrequencyControlModel.checkFrequency("/rider/poll"));
        app.sendBroadcast(new Intent("FrequencyChangeReceiver.ACTION_CLEAR_CACHE_CONFIG").setPackage(app.getPackageName()));
        StartDriver.settle();
        assertEquals(0, FrequencyControlModel.checkFrequency("/rider/poll"));
    }

    private static boolean waitForBackupChannel(boolean expected) {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            StartDriver.settle();
            if (BackupChannelModel.getInstance().isUseBackupChannel() == expected) {
                return true;
            }
        }
        return false;
    }
}
