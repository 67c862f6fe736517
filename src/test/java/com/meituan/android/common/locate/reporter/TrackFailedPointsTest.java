package com.meituan.android.common.locate.reporter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.meituan.android.common.locate.TrackController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import standin.track.TrackStandInServer;

/**
 * With "enable_failed_track_point" on, track points whose upload failed are stored (a hundred to a
 * record) and sent again by the failed-point store's three-minute upload once the service answers.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TrackFailedPointsTest {

    /**
     * Created per test instance but started only after the fixes are recorded, so that every
     * earlier upload fails.
     */
    private final TrackStandInServer server = new TrackStandInServer();

    @After
    public void tearDown() {
        System.clearProperty("locate.track.url");
        server.stop();
    }

    @Test
    public void failedPointsAreStoredAndSentAgain() throws Exception {
        // A free port is taken and its socket closed at once, so connections to it are refused and
        // the first uploads fail.
        int deadPort;
        ServerSocket socket = new ServerSocket(0);
        deadPort = socket.getLocalPort();
        socket.close();
        System.setProperty("locate.track.url", "http://127.0.0.1:" + deadPort + "/");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // commit() writes the flag synchronously, so it is in place before the locator created
        // next reads the configuration.
        app.getSharedPreferences("locate_config", Context.MODE_PRIVATE).edit()
                .putBoolean("enable_failed_track_point", true).commit();
        new MasterLocatorFactoryImpl().createMasterLocator(app, new OkHttpClient(), "key", 1);
        // Runs whatever start-up work the locator posted to the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();

        TrackController.getInstance().startTrack("ride-7", "riding", "5");
        // Polls up to 300 × 10 ms = 3 s of real time for the new track id to become current before
        // any fix is fed in.
        for (int i = 0; i < 300 && !"ride-7".equals(TrackController.getInstance().getCurrTrackId()); i++) {
            Thread.sleep(10);
        }
        // 110 fixes is more than one record of a hundred. The looper clock moves 2 s before each
        // fix, and each fix sits 0.0001° (about 11 m) further north than the one before.
        for (int i = 0; i < 110; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.9 + i * 0.0001);
            fix.setLongitude(116.4);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Real time for the background upload attempts to fail and hand their points to the
        // failed-point store.
        Thread.sleep(500);

        server.start();
        System.setProperty("locate.track.url", server.address());
        // A zero timeout only takes a snapshot of what has arrived so far.
        List<JSONObject> points = server.awaitPoints("ride-7", 100, 0, TimeUnit.SECONDS);
        // Up to 20 rounds of 30 s advance the looper by 10 simulated minutes, which covers several
        // three-minute uploads; each round waits at most 500 ms of real time for the points.
        for (int i = 0; i < 20 && points.size() < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            points = server.awaitPoints("ride-7", 100, 500, TimeUnit.MILLISECONDS);
        }
        // At least, not exactly, 100: a resend may carry more than one record.
        assertTrue("got " + points.size(), points.size() >= 100);
    }

    @Test
    public void pointsFailedWhileOfflineAreSentOnceOnline() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        // Here the property is set before the socket closes; either way the address refuses
        // connections by the time the locator uses it.
        System.setProperty("locate.track.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        socket.close();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current active network is kept so it can be restored later; setting null below makes
        // the device look offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.getSharedPreferences("locate_config", Context.MODE_PRIVATE).edit()
                .putBoolean("enable_failed_track_point", true).commit();
        new MasterLocatorFactoryImpl().createMasterLocator(app, new OkHttpClient(), "key", 1);
        shadowOf(Looper.getMainLooper()).idle();

        TrackController.getInstance().startTrack("ride-8", "riding", "5");
        for (int i = 0; i < 300 && !"ride-8".equals(TrackController.getInstance().getCurrTrackId()); i++) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 110; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.9 + i * 0.0001);
            fix.setLongitude(116.4);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        Thread.sleep(500);

        // The device goes online again before the server starts, so the pending points can only go
        // out after this point.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        server.start();
        System.setProperty("locate.track.url", server.address());
        // Same snapshot-then-advance wait as in the first test.
        List<JSONObject> points = server.awaitPoints("ride-8", 100, 0, TimeUnit.SECONDS);
        for (int i = 0; i < 20 && points.size() < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            points = server.awaitPoints("ride-8", 100, 500, TimeUnit.MILLISECONDS);
        }
        assertTrue("got " + points.size(), points.size() >= 100);
    }
}
