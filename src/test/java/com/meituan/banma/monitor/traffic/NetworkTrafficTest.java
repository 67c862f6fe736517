package com.meituan.banma.monitor.traffic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.meituan.banma.monitor.traffic.bean.SysStatsInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class NetworkTrafficTest {

    @After
    public void tearDown() {
        ShadowTrafficStats.restoreDefaults();
    }

    @Test
    public void bytesBetweenNetworkChangesCountToTheNetworkThatCarriedThem() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        setCounters(1000, 4000);
        switchTo(app, cm, ConnectivityManager.TYPE_WIFI);
        SysStatsInfo before = TrafficCounter.getInstance().getStatistics().statsInfo;
        setCounters(1500, 6000);
        switchTo(app, cm, ConnectivityManager.TYPE_MOBILE);
        setCounters(1700, 6100);
        // With no active network the receiver keeps the previous type.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        SysStatsInfo after = TrafficCounter.getInstance().getStatistics().statsInfo;
        assertEquals(700, after.tx - before.tx);
        assertEquals(2100, after.rx - before.rx);
        assertEquals(500, after.txWifi - before.txWifi);
        assertEquals(2000, after.rxWifi - before.rxWifi);
    }

    private static void setCounters(int tx, int rx) {
        ShadowTrafficStats.setTotalTxBytes(tx);
        ShadowTrafficStats.setTotalRxBytes(rx);
        ShadowTrafficStats.setTotalTxPackets(tx / 100);
        ShadowTrafficStats.setTotalRxPackets(rx / 100);
    }

    private static void switchTo(Application app, ConnectivityManager cm, int type) {
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
