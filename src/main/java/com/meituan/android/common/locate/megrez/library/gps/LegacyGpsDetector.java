/*
 * Decides whether GPS is usable from passive location fixes and legacy GpsStatus satellite
 * callbacks, and reports changes through the base class listeners. Each GPS-provider fix updates a
 * last-fix record, an arrival-gap estimator and an accuracy history. Each satellite-status event
 * combines the satellite counts with those three into one usable or unusable verdict. A got or
 * lost notification fires only when the verdict changes in the matching direction. A GPS-stopped
 * event with the provider switched off clears the fix state and sends a pending lost notification.
 * Registration happens in the constructor, and callbacks arrive on the supplied looper.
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
import android.os.Looper;
import android.os.SystemClock;

import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;
import com.meituan.android.common.locate.megrez.library.utils.Utils;

import java.util.Iterator;
import java.util.LinkedList;

public class LegacyGpsDetector extends AbsGpsDetector{
    private LocationManager mLocationManager;
    private static final String TAG ="LegacyGpsDetector ";
    /**
     * This field is separate from the base class's private field of the same name; only this
     * class's callbacks read and write it.
     */
    private Location mLastGpsLocation;
    /**
     * Holds the elapsedRealtime of the last GPS fix; 0 means none since creation or since the last
     * reset.
     */
    private long mLastReceiveGpsLocationTime = 0L;
    private GapTimeEstimater mPassiveGPSGapTimeEstimater = new GapTimeEstimater();

    private Looper looper;

    /**
     * Keeps recent fix arrival times, in elapsed-realtime ms, to estimate how often passive GPS
     * fixes come.
     */
    private static class GapTimeEstimater{
        LinkedList<Long> timestamps = new LinkedList<Long>();
        public void addTimestamp(long timestamp){
            // Trims only when the list already exceeds 5 entries, then appends, so the list
            // settles at 6 timestamps, that is, 5 gaps.
            if(timestamps.size()> 5){
                timestamps.removeFirst();
            }
            timestamps.addLast(timestamp);
        }

        public boolean hasEnoughSamples(){
            if(timestamps.size() >= 3 )
                return true;
            else
                return false;
        }
        /**
         * Returns the mean gap between consecutive timestamps, never below 1000 ms, and 1500 when
         * there are fewer than 3 samples. For example, 0, 1000, 3000 gives (1000 + 2000) / 2 =
         * 1500, while 0, 400, 800 gives 400, which is raised to 1000.
         */
        public long averageInterval(){
            if(timestamps.size() < 3) return 1500L;
            long totalAvg = 0;
            for(int i=1;i<timestamps.size();i++){
                totalAvg += (timestamps.get(i)-timestamps.get(i-1));
            }
            totalAvg = totalAvg/(timestamps.size()-1);
            MegrezLogUtils.d(TAG+ "totalAvg:"+totalAvg+" size:"+timestamps.size());
            return totalAvg > 1000L?totalAvg:1000L;
        }

        public void clear(){
            timestamps.clear();
        }
    }

    /**
     * History of recent fix accuracies in metres, bounded to 6 entries the same way as the
     * timestamp list; fixes without an accuracy are skipped.
     */
    private static class AccuracyCache{
        LinkedList<Float> accuracies = new LinkedList<Float>();
        public void clear(){
            accuracies.clear();
        }

        public void addAccuracy(Location location){
            if(location == null||!location.hasAccuracy()) return;
            if(accuracies.size() > 5){
                accuracies.removeFirst();
            }
            accuracies.addLast(Float.valueOf(location.getAccuracy()));
        }
        /**
         * True when no cached value is larger than the given one, meaning the value is at least as
         * bad as every recent accuracy; an empty cache yields true. For example, with a cache of
         * 20, 40, 50, the value 50 gives true and 45 gives false.
         */
        public boolean isWorstSoFar(float accuracy){
            boolean result = true;
            Iterator<Float> iterator = accuracies.iterator();
            if(iterator != null){
                while(iterator.hasNext()){
                    if(accuracy < iterator.next().floatValue()){
                        result = false;
                        break;
                    }
                }
            }
            return result;
        }
    }

    private AccuracyCache mGpsLocCache = new AccuracyCache();

    private LocationListener mPassiveGPSListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Passive updates can come from any provider; only GPS fixes are taken in.
            if (location != null && LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                mLastGpsLocation = location;
                mLastReceiveGpsLocationTime = SystemClock.elapsedRealtime();
                // The validity check only chooses a log message; the fix is recorded either way.
                if (Utils.isValidInertStartLocation(location)) {
                    MegrezLogUtils.d(TAG + "record valid start location");
                } else {
                    MegrezLogUtils.d(TAG + "not a valid location,not record");
                }

                mPassiveGPSGapTimeEstimater.addTimestamp(SystemClock.elapsedRealtime());
                // The accuracy is cached before any later satellite check reads it, so a fix that
                // has an accuracy is among the values its own accuracy is compared against.
                mGpsLocCache.addAccuracy(location);
                // This also reaches the base class's inner listener, which keeps the fix for
                // getInertLocationByGps().
                notifyNewGPSLocationGot(location);
                if (MegrezLogUtils.isLogEnable()) {
                    MegrezLogUtils.d(TAG+"onLocationChanged got passiveGPS");
                    StringBuilder builder = new StringBuilder();
                    builder.append("lat:" + location.getLatitude())
                            .append("lng:" + location.getLongitude())
                            .append("bearing:" + (location.hasBearing() ? location.getBearing() : 0.0f))
                            .append("accuracy:" + (location.hasAccuracy() ? location.getAccuracy() : 0.0f));
                    MegrezLogUtils.d(TAG+"onLocationChanged " + builder.toString());
                }
            }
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

    private GpsStatus.Listener mGpsStatusListener = new GpsStatus.Listener() {
        // These counts come from the most recent readSatellites() pass that completed.
        private int usedSatelliteCount = 0;
        private int goodSnrCount = 0;
        private int satelliteCount = 0;

        private boolean unused = false;
        // Holds the verdict from the previous satellite-status event. Together with isSignalLost,
        // it keeps got and lost notifications alternating, starting from lost.
        private boolean lastUseGps = false;

        private boolean isSignalLost = true;

        // Drops every input derived from fixes, so the next verdicts start as if no fix had been
        // seen: recency then counts as true and accuracy as acceptable.
        public void resetState() {
            mLastReceiveGpsLocationTime = 0L;
            mLastGpsLocation = null;
            mPassiveGPSGapTimeEstimater.clear();
            mGpsLocCache.clear();
        }

        @Override
        public void onGpsStatusChanged(int event) {
            try {
                switch (event) {
                    case GpsStatus.GPS_EVENT_STARTED: {
                        MegrezLogUtils.d(TAG + " gps event started");
                    }
                    break;
                    case GpsStatus.GPS_EVENT_STOPPED: {
                        MegrezLogUtils.d(TAG + " gps event stopped");
                        boolean isGpsProviderEnable = false;
                        // A failure here leaves the flag false, so it is handled like a
                        // switched-off provider.
                        try {
                            isGpsProviderEnable = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        }catch(Exception e){

                        }
                        // Only a disabled GPS switch clears state; a stop with the switch still on
                        // is just logged.
                        if (!isGpsProviderEnable) {
                            resetState();
                            // Lost is sent only if got was the last notification, which keeps the
                            // pair alternating.
                            if (!isSignalLost) {
                                notifyGpsSignalLost();
                                isSignalLost = true;
                            }
                            lastUseGps=false;
                            usedSatelliteCount=0;
                            goodSnrCount=0;
                            satelliteCount=0;
                            MegrezLogUtils.d(TAG+" gps switch closed");
                        }
                    }
                    break;
                    case GpsStatus.GPS_EVENT_SATELLITE_STATUS: {
                        try {
                            readSatellites();
                            boolean isNowUseGps = true;

                            // A usable verdict needs at least 4 satellites used in the fix and at
                            // least 4 satellites with SNR above 25.
                            isNowUseGps = usedSatelliteCount >= 4;
                            boolean isSnrOk = goodSnrCount >= 4;
                            //当accuracy > 35且是close to worst信号时,不能使用GPS
                            boolean isAccurate = mLastGpsLocation == null
                                    || !mLastGpsLocation.hasAccuracy()
                                    || mLastGpsLocation.getAccuracy() <= 35
                                    || !mGpsLocCache.isWorstSoFar(mLastGpsLocation.getAccuracy());

                            // A fix counts as recent if it arrived within twice the average gap,
                            // or within twice 1000 ms while fewer than 3 timestamps exist. For
                            // example, an average of 1500 ms accepts up to 2999 ms since the last
                            // fix. With no fix since a reset, the check passes.
                            boolean hasRecentGpsLocationUpdate = false;
                            if (mLastReceiveGpsLocationTime != 0) {
                                long interval = 0L;
                                if (mPassiveGPSGapTimeEstimater.hasEnoughSamples())
                                    interval = mPassiveGPSGapTimeEstimater.averageInterval();
                                else
                                    interval = 1000L;
                                hasRecentGpsLocationUpdate = SystemClock.elapsedRealtime() - mLastReceiveGpsLocationTime < interval * 2;
                            } else {
                                hasRecentGpsLocationUpdate = true;
                            }

                            boolean isNowUseGPS = isNowUseGps && isSnrOk && hasRecentGpsLocationUpdate && isAccurate;
                            if(MegrezLogUtils.isLogEnable()){
                            }

                            // Got fires on a false-to-true change while the state is lost, and
                            // lost fires on a true-to-false change while the state is got, so
                            // repeated identical verdicts notify nothing.
                            if (isSignalLost && !lastUseGps && isNowUseGPS) {
                                notifyGpsSignalGot();
                                isSignalLost = false;
                            } else if (!isSignalLost && lastUseGps && !isNowUseGPS) {
                                notifyGpsSignalLost();
                                isSignalLost = true;
                            }
                            lastUseGps = isNowUseGPS;

                            MegrezLogUtils.d(TAG+"after sync,isNowUseGPS:" + isNowUseGPS + " isLastTime:" + lastUseGps);
                        }catch(Throwable e) {
                            MegrezLogUtils.log(e);
                        }
                        break;
                    }
                }
            }catch(Throwable e){
                MegrezLogUtils.log(e);
            }
        }

        @SuppressLint("MissingPermission")
        private void readSatellites() {
            try {
                // Reads the platform's satellite snapshot. The counts are written when iteration
                // ends normally or throws, but not when a null satellite cuts it short.
                GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);

                if(gpsStatus == null) return;
                Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();

                int usedSatellives = 0;
                int currentSatelliteCount = 0;
                int currentGoodSnrCount = 0;
                if(iterator != null) {
                    try {
                        while (iterator.hasNext()) {
                            GpsSatellite satellite = iterator.next();
                            if (satellite == null) return;
                            if (satellite.usedInFix()) {
                                usedSatellives++;
                            }
                            float snr = satellite.getSnr();
                            currentSatelliteCount++;

                            // SNR above 25 counts as good, whether or not the satellite is used in
                            // the fix.
                            if (snr > 25) {
                                currentGoodSnrCount++;
                            }
                        }
                    }catch(Throwable e){
                        // keep the counts gathered so far
                    }
                    usedSatelliteCount = usedSatellives;
                    satelliteCount = currentSatelliteCount;
                    goodSnrCount = currentGoodSnrCount;
                }
            }catch(Throwable e){
                MegrezLogUtils.log(e);
            }
        }
    };

    /**
     * Registers immediately, so events may start arriving on the given looper before the caller
     * uses the object.
     */
    public LegacyGpsDetector(Context context,Looper looper) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.looper = looper;
        registerGPS();

    }


    @SuppressLint("MissingPermission")
    private void registerGPS(){
        try {
            // Uses the passive provider with zero time and distance thresholds, so fixes requested
            // elsewhere arrive without this class turning GPS on. A failure in this call also
            // skips the status registration below; the failure is only logged.
            mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, mPassiveGPSListener,this.looper);
            mLocationManager.addGpsStatusListener(mGpsStatusListener);
        }catch(Throwable e){
            MegrezLogUtils.d(e.getMessage());
        }
    }


    /**
     * Removes both registrations made by registerGPS(); errors are only logged.
     */
    private void unreigsterGps(){
        try {
            mLocationManager.removeUpdates(mPassiveGPSListener);
            mLocationManager.removeGpsStatusListener(mGpsStatusListener);
        }catch(Throwable e){
            MegrezLogUtils.d(e.getMessage());
        }
    }


    @Override
    protected String getTags() {
        return TAG;
    }



}
