/*
 * Runs a scan request through a chain of four handlers and checks what gets through: Bluetooth
 * enabled, location permission, location services, then a rate limit wrapping a counting scanner.
 * setUp makes every precondition pass under Robolectric shadows, so each test turns off only what
 * it exercises. The anonymous scanner counts its calls and reports a successful start. The
 * callback records failures and start states, and these lists build up across runs within one
 * test.
 */
package com.android.scancenter.scan.chain;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;

import com.android.scancenter.scan.api.BaseScanner;
import com.android.scancenter.scan.callback.ScanCallback;
import com.android.scancenter.scan.data.BleDevice;
import com.android.scancenter.scan.exception.GpsRequiredException;
import com.android.scancenter.scan.exception.ScanTimesExceededException;
import com.android.scancenter.scan.setting.ScanSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanChainTest {

    private Application app;
    private final List<Exception> failures = new ArrayList<>();
    private final List<Boolean> starts = new ArrayList<>();
    /**
     * Number of times the scanner actually ran; a refused chain must leave it unchanged.
     */
    private int scans;

    private final BaseScanner scanner = new BaseScanner() {
        @Override
        protected void scan(ScanSettings settings, ScanCallback callback) {
            scans++;
            // Reports a true start, so each allowed run differs from the false start recorded when
            // a run is refused.
            callback.onStart(true);
        }
    };

    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onStart(boolean state) {
            starts.add(state);
        }

        @Override
        public void onThreadReceivedResult(BleDevice dev) {
        }

        @Override
        public void onReceivedResult(BleDevice dev) {
        }

        @Override
        public void onFailed(Exception e) {
            failures.add(e);
        }

        @Override
        public void onFinish(List<BleDevice> devices) {
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Enables the adapter, grants fine location and turns on the GPS provider, so the first
        // three handlers pass by default.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private boolean runChain() {
        List<ScanChainHandler> handlers = Arrays.asList(new BluetoothEnabledHandler(),
                new LocationPermissionHandler(), new LocationServiceHandler(),
                new ScanRateLimitHandler(scanner));
        // Starts at index 0, so every handler runs in list order. The result is true when the
        // chain reached the scanner and false when a handler stopped it.
        return new ChainContextImpl(0, handlers, app, callback, new ScanSettings(1, null, null)).proceed();
    }

    @Test
    public void theSixthScanWithinThirtySecondsIsRefused() {
        // Five runs back to back all pass the rate limit, and each one reaches the scanner.
        for (int i = 0; i < 5; i++) {
            assertTrue(runChain());
        }
        assertEquals(5, scans);

        // The sixth run inside the same window is stopped before scan. The count stays at 5, one
        // ScanTimesExceededException is reported, and the last start state is false.
        assertFalse(runChain());
        assertEquals(5, scans);
        assertEquals(1, failures.size());
        assertTrue(failures.get(0) instanceof ScanTimesExceededException);
        assertEquals(Boolean.FALSE, starts.get(starts.size() - 1));
    }

    @Test
    public void noScanWhileLocationServicesAreOff() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both the GPS and network providers off, the location services handler stops the
        // chain before the rate limit. The scanner never runs, and a GpsRequiredException is
        // reported.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        assertFalse(runChain());
        assertEquals(0, scans);
        assertTrue(failures.get(0) instanceof GpsRequiredException);
    }
}
