/*
 * Runs the inertial request only while GPS is lost. After start, it listens to GPS status. Each
 * new fix may update the saved start location and the saved nonzero speed. On GPS loss, if
 * inertial tracking is not running and a valid saved fix exists, it writes a start position from
 * that fix into the config, then starts the real request and the timed report. When GPS returns,
 * or on error or stop, it stops both. isMegrezStarted tracks this inner state separately from the
 * base class started flag.
 */
package com.meituan.android.common.locate.megrez.library.request;

import android.location.Location;

import com.meituan.android.common.locate.megrez.library.RequestConfig;
import com.meituan.android.common.locate.megrez.library.gps.GpsDetectorProvider;
import com.meituan.android.common.locate.megrez.library.gps.GpsStatusListener;
import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;
import com.meituan.android.common.locate.megrez.library.utils.Utils;

public class GpsDriveRequestWrapper extends BaseRequestWrapper {
    private static String TAG = "GpsDriveRequestWrapper ";
    /**
     * True from a GPS-loss start until the next GPS return, error or stop.
     */
    private boolean isMegrezStarted = false;
    private Location mLastAvailLocation;
    /**
     * Keeps the last nonzero speed, even when later fixes report none.
     */
    private double mLastAvailSpeed;
    private GpsStatusListener mGpsListener = new GpsStatusListener() {
        @Override
        public void onGpsLost() {
            if (GpsDriveRequestWrapper.this.isMegrezStarted) {
                MegrezLogUtils.d(GpsDriveRequestWrapper.TAG + "onGpsLost megrez has started.not continue");
            } else if (GpsDriveRequestWrapper.this.mLastAvailLocation == null) {
                MegrezLogUtils.d(GpsDriveRequestWrapper.TAG + "mLastAvailLocation NULL,not continue");
            } else if (Utils.isValidInertStartLocation(GpsDriveRequestWrapper.this.mLastAvailLocation)) {
                RequestConfig config = GpsDriveRequestWrapper.this.buildStartLocationConfig(GpsDriveRequestWrapper.this.mLastAvailLocation, GpsDriveRequestWrapper.this.mLastAvailSpeed);
                if (config == null) {
                    MegrezLogUtils.d(GpsDriveRequestWrapper.TAG + "not valid requestConfig");
                    return;
                }
                GpsDriveRequestWrapper.this.refreshCurrentRequestConfig(config);
                // This must run while isMegrezStarted is still false, because
                // tryStartMegrezRequest does nothing once the flag is set.
                GpsDriveRequestWrapper.this.tryStartMegrezRequest();
                GpsDriveRequestWrapper.this.isMegrezStarted = true;
                // Clearing the saved fix means that after GPS returns and is lost again, a new
                // valid fix is needed before restarting.
                GpsDriveRequestWrapper.this.mLastAvailLocation = null;
                GpsDriveRequestWrapper.this.mLastAvailSpeed = 0.0d;
            }
        }

        @Override
        public void onNewGpsLocationGot(Location location) {
            GpsDriveRequestWrapper.this.updateLastAvailGpsLocation(location);
        }

        @Override
        public void onGpsGot() {
            MegrezLogUtils.d(GpsDriveRequestWrapper.TAG + "onGpsGot");
            // GPS coming back while inertial tracking is not running needs no action.
            if (!GpsDriveRequestWrapper.this.isMegrezStarted) {
                MegrezLogUtils.d(GpsDriveRequestWrapper.TAG + "onGpsLost megrez NOT started.not continue");
                return;
            }
            GpsDriveRequestWrapper.this.isMegrezStarted = false;
            GpsDriveRequestWrapper.this.stopRealMegrezRequest();
            GpsDriveRequestWrapper.this.stopReportOut();
        }
    };

    public GpsDriveRequestWrapper(MegrezRequestController controller, RequestListener listener, RequestConfig config) {
        super(controller, listener, config);
    }

    private RequestConfig buildStartLocationConfig(Location startLocation, double driveSpeed) {
        RequestConfig config = null;
        if (startLocation != null && Utils.isValidInertStartLocation(startLocation)) {
            // The start location is written into the config object this wrapper already holds, and
            // that same object is returned.
            config = getRequestConfig();
            RequestConfig.StartLocation megrezLoc = new RequestConfig.StartLocation();
            megrezLoc.setLatitude(startLocation.getLatitude());
            megrezLoc.setLongitude(startLocation.getLongitude());
            megrezLoc.setSpeed(driveSpeed);
            float bearing = startLocation.getBearing();
            // Maps the 0..360 bearing onto -180..180; for example, 270 becomes -90 and 180 stays
            // 180.
            if (bearing > 180.0f) {
                bearing -= 360.0f;
            }
            megrezLoc.setHeading((double) bearing);
            // A fixed accuracy of 1.0 is used for any GPS-derived start.
            megrezLoc.setCep(1.0d);
            MegrezLogUtils.d(TAG + "build tryStart loc" + startLocation.getAltitude() + "," + startLocation.getLongitude());
            config.setStartLocation(megrezLoc);
        }
        return config;
    }

    private void tryStartMegrezRequest() {
        MegrezLogUtils.d(TAG + "startRealMegrezRequest");
        if (!this.isMegrezStarted) {
            startRealMegrezRequest();
            startReportOut();
            MegrezLogUtils.d(TAG + "start request ok");
        }
    }

    private void updateLastAvailGpsLocation(Location location) {
        if (location != null) {
            // A missing or zero speed leaves the previously saved speed in place.
            if (location.hasSpeed() && location.getSpeed() != 0.0f) {
                this.mLastAvailSpeed = (double) location.getSpeed();
                MegrezLogUtils.d(TAG + "is valid speed" + this.mLastAvailSpeed);
            }
            // Only fixes that pass the start-location check replace the saved one; an invalid fix
            // keeps the older valid one.
            if (Utils.isValidInertStartLocation(location)) {
                MegrezLogUtils.d(TAG + "is valid tryStart loc,recordit");
                this.mLastAvailLocation = location;
            }
        }
    }

    /**
     * Stops only if this wrapper started inertial tracking, so onError and onStop are harmless
     * when it is idle.
     */
    private void tryStopMegrezRequest() {
        if (this.isMegrezStarted) {
            this.isMegrezStarted = false;
            stopRealMegrezRequest();
            stopReportOut();
        }
    }

    @Override
    protected void onError(int code) {
        tryStopMegrezRequest();
    }

    @Override
    public void onStart() {
        GpsDetectorProvider.getInstance().addGpsStatusListener(this.mGpsListener);
    }

    @Override
    public void onStop() {
        GpsDetectorProvider.getInstance().removeGpsStatusListener(this.mGpsListener);
        // Tracking started by an earlier GPS loss is stopped here as well, not only the listener.
        tryStopMegrezRequest();
    }
}
