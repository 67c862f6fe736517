/*
 * Starts the auto-locate trigger with a 2-minute interval and feeds one GPS fix at fake time 0. It
 * then changes auto_loc_interval to 5 while the trigger runs. Advancing two minutes brings the
 * tick already scheduled. The next 4 min 59 s, up to 6:59, must bring fewer than two deliveries,
 * and the second after that, at 7:00 = 2 + 5, must bring a new one. Unlike the other trigger test,
 * the cell threshold is left as it is.
 */
package com.meituan.android.common.locate.locator.trigger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MasterLocatorFactoryImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The running auto-locate trigger hears a change of the locate config: a new interval takes over
 * after the tick already due.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AutoLocTriggerConfigTest {

    @Test
    public void autoLocTriggerFollowsAChangedInterval() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // commit writes synchronously, so the interval is in place before the locator is created.
        app.getSharedPreferences("locate_config", Context.MODE_PRIVATE).edit()
                .putInt("auto_loc_interval", 2).commit();

        MasterLocator masterLocator = new MasterLocatorFactoryImpl().createMasterLocator(app, null, "key", 1);
        shadowOf(Looper.getMainLooper()).idle();
        final List<LocationInfo> got = new ArrayList<>();
        masterLocator.addListener(new LocationInfo.LocationInfoListener() {
            @Override
            public boolean onLocationGot(LocationInfo info) {
                return got.add(info);
            }
        }, false, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        // Changed after the trigger has started, so only a running trigger that hears the change
        // can follow it.
        app.getSharedPreferences("locate_config", Context.MODE_PRIVATE).edit()
                .putInt("auto_loc_interval", 5).commit();
        // At 2 minutes the tick scheduled under the old interval fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        int afterFirstTick = got.size();
        // the tick already due comes at 2 min; the next ones every 5 min, not at 4 and 6 min
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4 * 60 + 59));
        // Under the old interval ticks would fall at 4 and 6 minutes, which is two deliveries by
        // 6:59, so fewer than two shows they did not happen.
        assertTrue(got.size() - afterFirstTick < 2);
        int beforeNextTick = got.size();
        // The last second reaches 7:00, five minutes after the 2-minute tick, where the new
        // interval's first tick is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(got.size() > beforeNextTick);
    }
}
