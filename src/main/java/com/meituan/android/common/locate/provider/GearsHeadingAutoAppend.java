/*
 * When a config flag enables it, this class keeps the last GPS fix that had a bearing, and when
 * GPS is lost it starts an inertial sensor session seeded with that fix and its heading. While the
 * session runs, appendMegrezInfo overwrites a location's bearing with the latest inertial heading.
 * The session ends on a new GPS fix with a bearing, a sensor error or a 15-minute timer. The
 * synchronized start and stop methods guard hasStartMegrez, and the sensor callback replaces
 * currentInertLocation with each new reading.
 */
package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.location.Location;

import com.meituan.android.common.locate.megrez.MegrezInit;
import com.meituan.android.common.locate.megrez.library.RequestConfig;
import com.meituan.android.common.locate.megrez.library.SensorAPI;
import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.megrez.library.request.RequestListener;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.TimerJob;

public class GearsHeadingAutoAppend {
    /**
     * True only between a requestUpdate that did not throw and the next stop, so a second start is
     * ignored and appendMegrezInfo stays idle outside a session.
     */
    private boolean hasStartMegrez;
    private boolean isModuleEnbale = false;
    private Location gpsLocation;
    private Context context;
    /**
     * 15 × 60 × 1000 = 900,000 ms, the longest a session runs without a new GPS fix ending it.
     */
    private static final long WORKING_DURAION_TIME = 15 * 60 * 1000L;
    /**
     * Runs on the FakeMainThread looper, so its stop call crosses threads, which is why
     * stopMegrezAppending is synchronized.
     */
    TimerJob mTimeout2StopJob = new TimerJob(FakeMainThread.getInstance().getLooper()).setInterval(WORKING_DURAION_TIME)
            .setRunnable(new Runnable() {
                @Override
                public void run() {
                    GearsHeadingAutoAppend.this.stopMegrezAppending();
                    GearsHeadingAutoAppend.this.mTimeout2StopJob.stop();
                }
            });

    public GearsHeadingAutoAppend(Context context) {
        this.context = context;
        MegrezInit.ensureInit(context);
        // Read once here with a default of false; start() reads it again.
        isModuleEnbale = ConfigCenter.getConfigSharePreference(context).getBoolean("gears_has_additional_info", false);
    }

    // maps a bearing in [0, 360) to a heading in [-180, 180)
    private static double convertBearing2MegrezHeading(double bearing) {
        // Examples: 90 stays 90, 180 becomes -180 and 270 becomes -90.
        if (bearing < 180) {
            return bearing;
        } else {
            return -(360 - bearing);
        }
    }

    // maps a heading in [-180, 180) back to a bearing in [0, 360)
    private static double convertMegrezHeading2Bearing(double megrezHeading) {
        // Example: -90 becomes 270, while 0 and 179 are returned unchanged.
        if (megrezHeading < 0) {
            return megrezHeading + 360;
        } else {
            return megrezHeading;
        }
    }

    private synchronized void startMegrezAppending() {
        // A seed fix with a bearing is required; onReceiveGpsLocation only stores fixes that have
        // one.
        if (hasStartMegrez || gpsLocation == null || !gpsLocation.hasBearing()) {return; }

        // The timer starts before the try, so if requestUpdate throws it still fires later, and
        // stopMegrezAppending then returns early because the flag was never set.
        mTimeout2StopJob.start();

        try {
            MegrezInit.ensureInit(context);

            double megrezHeadingInRadian = convertBearing2MegrezHeading(gpsLocation.getBearing());

            RequestConfig config = new RequestConfig();
            config.setAutoMode(false);
            config.setCallbackInterval(1000);
            config.setStartLocation(new RequestConfig.StartLocation(gpsLocation, megrezHeadingInRadian, 1, 0));
            SensorAPI.getInstance().requestUpdate(config, listener);
            // Set only after requestUpdate returns without throwing.
            hasStartMegrez = true;
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    private synchronized void stopMegrezAppending() {
        if (!hasStartMegrez) {return; }
        mTimeout2StopJob.stop();
        hasStartMegrez = false;
        SensorAPI.getInstance().removeUpdate(listener);
        // Cleared so a later session cannot apply an old reading before its own first callback.
        currentInertLocation = null;
    }

    InertialLocation currentInertLocation = null;
    private RequestListener listener = new RequestListener() {
        @Override
        public void onDataReceive(InertialLocation inertialLocation) {
            // Only the latest reading is kept. A stop clears it, and appendMegrezInfo ignores
            // it unless a session runs.
            currentInertLocation = inertialLocation;
        }

        @Override
        public void onInnerErrorHappend(int i) {
            // Any internal sensor error ends the whole session and cancels the timer.
            GearsHeadingAutoAppend.this.stopMegrezAppending();
        }

        @Override
        public void onPdrStart() {
        }

        @Override
        public void onPdrStop() {
        }
    };

    public void appendMegrezInfo(Location location) {
        // Needs the flag, a running session and at least one reading.
        if (!isModuleEnbale || !hasStartMegrez || currentInertLocation == null) { return; }

        location.setBearing((float) convertMegrezHeading2Bearing(currentInertLocation.getHeading()));
    }

    public void onGpsLost() {
        if (!isModuleEnbale) {return; }
        startMegrezAppending();
    }

    public void onReceiveGpsLocation(Location location) {
        // Fixes without a bearing are ignored entirely, so they neither replace the seed nor end
        // the session.
        if (!isModuleEnbale || !location.hasBearing()) {return; }
        this.gpsLocation = location;

        if (hasStartMegrez) {
            stopMegrezAppending();
        }
    }


    public void start() {
        isModuleEnbale = ConfigCenter.getConfigSharePreference(context).getBoolean("gears_has_additional_info", false);
        if (!isModuleEnbale) {return; }
    }

    public void stop() {
        if (!isModuleEnbale) {return; }
    }
}
