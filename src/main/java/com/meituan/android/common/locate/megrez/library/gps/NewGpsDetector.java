/*
 * Decides GPS usability on every satellite-status event by passing the average SNR, the count of
 * good-SNR satellites and the latest fix's speed to GNSSModelApply, and reports changes through
 * the base class. A timer job repeats registration every 10 s until both the passive location
 * listener and the GpsStatus listener register without a permission error. GpsStatusRegistrar then
 * keeps the status listener alive. It re-registers the listener when a passive fix arrives with no
 * status event in 6 s, or when a 5-minute poll finds none, at most once per 30 s.
 */
package com.meituan.android.common.locate.megrez.library.gps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.common.locate.megrez.library.gps.algo.GNSSModelApply;
import com.meituan.android.common.locate.megrez.library.gps.algo.GNSSSpeedInfo;
import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;
import com.meituan.android.common.locate.util.TimerJob;

import java.util.Iterator;

public class NewGpsDetector extends AbsGpsDetector{
    private static final String TAG = "NewGpsDetector ";
    private LocationManager mLocationManager;

    private GpsStatusRegistrar mGpsStatusDetector ;
    /**
     * Together with isGpsInLosingStatus, this keeps got and lost notifications alternating,
     * starting from lost.
     */
    private boolean isLastTimeUseGPS=false;

    private TimerJob mGpsRegisterRetry;

    private Location mLatestLocation;
    public NewGpsDetector(Context context, Looper looper) {
        MegrezLogUtils.d("NewGpsDetector init start");
        // With no context the constructor returns before creating anything, so nothing is
        // registered and the manager and registrar stay null.
        if (null==context) {
            return;
        }
        if (null==looper) {
            // A null looper falls back to the main looper for both the registrar and the location
            // callbacks.
            looper = Looper.getMainLooper();
        }
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The registrar must exist before the retry task starts, because the task's first step
        // registers through it.
        mGpsStatusDetector = new GpsStatusRegistrar(looper);
        startRegisterGpsOnInitTask(looper);

        MegrezLogUtils.d("NewGpsDetector init finish");
    }

    private boolean isGpsInLosingStatus=true;

    private LocationListener mPassiveGPSListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Every passive fix is taken, whatever its provider, and it is also kept as the speed
            // input for the next satellite decision.
            MegrezLogUtils.d("NewGpsDetector new " + LocationManager.PASSIVE_PROVIDER + " gps got");
            mLatestLocation = location;
            notifyNewGPSLocationGot(location);
            // Lets the registrar revive status callbacks if fixes keep arriving after status
            // events have stopped.
            mGpsStatusDetector.onNewLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * A checked marker that a SecurityException occurred, so the retry task can tell a missing
     * permission from other failures.
     */
    private static class PermissionException extends Exception{

    }

    @SuppressLint("MissingPermission")
    private void doRegisterGps(Looper looper) throws PermissionException{
        try {
            // Removing first means a repeated run never leaves the listener registered twice.
            mLocationManager.removeUpdates(mPassiveGPSListener);
        }catch(Throwable e){
            MegrezLogUtils.log(e);
        }
        try {
            mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, mPassiveGPSListener,looper);

        } catch (SecurityException e) {
            MegrezLogUtils.log(e);
            throw new PermissionException();
        } catch(Throwable e){
            MegrezLogUtils.log(e);
        }
    }

    private void startRegisterGpsOnInitTask(final Looper looper){
        // Both registrations are attempted on each run, even when the first hits a permission
        // error. The job stops only after a run in which neither did, and it is also configured
        // with setMaxRetryTime(5).
        mGpsRegisterRetry = new TimerJob().setRunnable(new Runnable() {
            @Override
            public void run() {
                boolean noPermissionException = true;
                try {
                    mGpsStatusDetector.registerStatusListener();
                }catch(PermissionException e){
                    MegrezLogUtils.d("NewGpsDetector permission error,just wait to retry");
                    noPermissionException &= false;
                }
                try {
                    doRegisterGps(looper);
                    MegrezLogUtils.d("NewGpsDetector gps status register ok");
                }catch (PermissionException e){
                    MegrezLogUtils.d("NewGpsDetector permission error,just wait to retry");
                    noPermissionException &= false;
                }
                if(noPermissionException){
                    mGpsRegisterRetry.stop();
                    MegrezLogUtils.d("NewGpsDetector no permission error,success gps register");
                }
            }

        }).setInterval(10000L).setMaxRetryTime(5L);
        mGpsRegisterRetry.start();
    }


    /**
     * Checks that GpsStatus callbacks keep arriving and re-registers the status listener when they
     * appear to have stopped.
     */
    private class GpsStatusRegistrar{
        private Handler handler;
        /**
         * Wall-clock time of the last status event of any kind; 0 until the first one arrives.
         */
        private long lastGpsTime = 0L;
        private TimerJob pollTimer;
        /**
         * Wall-clock time of the last tryRegister() attempt, used to allow at most one attempt
         * every 30 s.
         */
        private long lastRegisterTime = 0L;
        private GpsStatus.Listener statusListener = new GpsStatus.Listener() {
            @Override
            public void onGpsStatusChanged(int event) {
                // Every event shows the listener is alive, so the timestamp is refreshed and the
                // poll timer is pushed back a full interval.
                lastGpsTime = System.currentTimeMillis();
                pollTimer.startAtNextInterval();
            try {
                switch (event) {
                    case GpsStatus.GPS_EVENT_STARTED: {
                        MegrezLogUtils.d(TAG + " gps event started");
                    }
                    break;
                    case GpsStatus.GPS_EVENT_STOPPED: {
                        MegrezLogUtils.d(TAG + " gps event stopped");
                        try {
                            boolean providerResult = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                            MegrezLogUtils.d(TAG + " gps switch:" + providerResult);
                        } catch (Exception e) {
                            MegrezLogUtils.log(e);
                        }
                        break;
                    }
                    case GpsStatus.GPS_EVENT_FIRST_FIX:
                        MegrezLogUtils.d(TAG + " gps event first fix");
                        break;
                    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                        GpsStatusRegistrar.this.updateSatellites();
                        break;
                }
            }catch(Throwable e){
                MegrezLogUtils.log(e);
            }
            }
        };
        public GpsStatusRegistrar(Looper looper){
            this.handler=new Handler(looper);
            // Checks every 5 minutes and re-registers only if no status event has come in the last
            // 5 minutes.
            pollTimer = new TimerJob().setInterval(300000L).setRunnable(new Runnable() {
                @Override
                public void run() {
                    if(System.currentTimeMillis() - lastGpsTime >= 300000L){
                        MegrezLogUtils.d(TAG+"timer invoke tryRegisterGpsStatus");
                        tryRegister();
                    }
                }
            });
            pollTimer.startAtNextInterval();
        }

        /**
         * Remove-then-add keeps at most one registration; only a SecurityException is raised, and
         * other failures are logged.
         */
        private void registerStatusListener() throws PermissionException {
            try {
                mLocationManager.removeGpsStatusListener(statusListener);
            }catch(Throwable e){
                MegrezLogUtils.log(e);
            }
            try {
                mLocationManager.addGpsStatusListener(statusListener);
            }catch (SecurityException e){
                MegrezLogUtils.log(e);
                throw new PermissionException();
            } catch(Throwable e){
                MegrezLogUtils.log(e);
            }
        }


        private void updateSatellites(){
            updateSatelliteInfo();
        }


        @SuppressLint("MissingPermission")
        public void tryRegister(){
            // For example, attempts at 0 s and 20 s run only once, and the next one runs at 30 s
            // or later. The time is stamped before registering, so a failed attempt also waits out
            // the 30 s.
            if(System.currentTimeMillis()-lastRegisterTime >= 30000L){
                lastRegisterTime = System.currentTimeMillis();
                try {
                    registerStatusListener();
                }catch (PermissionException e){
                    //do nothing;
                }
                MegrezLogUtils.d(TAG+ "tryRegisterGpsStatus ok");
            }
        }
        public void onNewLocation(Location location){
            // A fix arriving more than 6 s after the last status event suggests that status
            // callbacks have stopped while locations still flow.
            if(System.currentTimeMillis() - lastGpsTime >= 6000L){
                MegrezLogUtils.d(TAG+ "notifyNewLocation invoke register gps status");
                tryRegister();
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void updateSatelliteInfo(){
        try {
            GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
            if(gpsStatus == null){
                return;
            }
            Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
            if (iterator != null) {
                int goodSnrCount = 0;
                int satelliteCount = 0;
                int snrCount= 0;
                while (iterator.hasNext()) {
                    GpsSatellite satellite = iterator.next();
                    // A null satellite abandons the whole update and leaves the previous verdict
                    // in place.
                    if (satellite == null) {
                        return;
                    }
                    satelliteCount++;
                    float snr = satellite.getSnr();
                    // The compound assignment casts each partial sum back to int. For example,
                    // SNRs of 30.5, 20 and 26 sum to 76, giving an average of 76 / 3 = 25 by
                    // integer division and 2 good satellites (30.5 and 26).
                    snrCount += snr;
                    if (snr > 25) {
                        goodSnrCount += 1;
                    }
                }
                // With no satellites the average is 0 instead of a division by zero.
                int avgSnr = (satelliteCount != 0) ? (snrCount / satelliteCount) : 0;
                MegrezLogUtils.d(TAG+ " avgSnr:" + avgSnr + " goodSnrCount:" + goodSnrCount);

                boolean isNowUseGps = true;
                GNSSSpeedInfo gnssSpeedInfo;
                // Before any fix, speed and time 0 are passed; getSpeed() also returns 0 when a
                // fix has no speed.
                if(mLatestLocation != null){
                    gnssSpeedInfo = new GNSSSpeedInfo(mLatestLocation.getSpeed(),mLatestLocation.getTime());
                }else{
                    gnssSpeedInfo = new GNSSSpeedInfo(0,0);
                } 
                // Any result other than the two known constants counts as not using GPS.
                switch (GNSSModelApply.GNSSOrInertialSwitch(avgSnr,goodSnrCount,gnssSpeedInfo)) {
                    case GNSSModelApply.GNSS_LOCATION:
                        isNowUseGps = true;
                        break;
                    case GNSSModelApply.INERTIAL_LOCATION:
                        isNowUseGps = false;
                        break;
                    default:
                        isNowUseGps = false;
                }   

                // Got fires only on a false-to-true change while in losing status, and lost only
                // on a true-to-false change while not, so identical verdicts notify nothing.
                if (isGpsInLosingStatus && !isLastTimeUseGPS && isNowUseGps) {
                    notifyGpsSignalGot();
                    isGpsInLosingStatus = false;
                } else if (!isGpsInLosingStatus && isLastTimeUseGPS && !isNowUseGps) {
                    notifyGpsSignalLost();
                    isGpsInLosingStatus = true;
                }
                isLastTimeUseGPS = isNowUseGps; 

            }
            
        }catch (Throwable e){
            MegrezLogUtils.log(e);
        }
    }

    @Override
    protected String getTags(){
        return TAG;
    }

}
