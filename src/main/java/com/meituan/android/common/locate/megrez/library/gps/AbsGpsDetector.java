/*
 * Base for GPS detectors: subclasses fan got, lost and new-location events out to a list of
 * GpsStatusListener objects, and the newest fix yields a coarse InertialLocation. The constructor
 * registers a private listener first, so it records each fix before any listener added by a caller
 * hears of it. getInertLocationByGps() then reads what that listener recorded.
 */
package com.meituan.android.common.locate.megrez.library.gps;

import android.location.Location;

import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;

import java.util.concurrent.CopyOnWriteArrayList;

abstract public class AbsGpsDetector {
    /**
     * Copy-on-write so that listeners may be added or removed while a notify loop runs; each loop
     * sees the list as it was when the loop began.
     */
    private CopyOnWriteArrayList<GpsStatusListener> mGpsListeners;
    private Location mLastGpsLocation;
    protected abstract String getTags();


    private GpsStatusListener innerListener =new GpsStatusListener() {
        @Override
        public void onGpsGot() {

        }

        @Override
        public void onGpsLost() {

        }

        @Override
        public void onNewGpsLocationGot(Location location) {
            // This is the only state the inner listener keeps; got and lost events are ignored.
            mLastGpsLocation=location;
        }
    };

    /**
     * Only subclasses in this package can be created, and their constructors run after this one
     * has registered the inner listener.
     */
    AbsGpsDetector(){
        mGpsListeners=new CopyOnWriteArrayList<GpsStatusListener>();
        addInnerListener();
    }

    private void addInnerListener(){
        addGpsStatusListener(innerListener);
    }

    public void addGpsStatusListener(GpsStatusListener listener){
        MegrezLogUtils.d(getTags()+"addGpsStatusListener");
        mGpsListeners.add(listener);
    }

    public void removeGpsStatusListener(GpsStatusListener listener){
        MegrezLogUtils.d(getTags()+"removeGpsStatusListener");
        mGpsListeners.remove(listener);
    }

    protected void notifyGpsSignalGot(){
        MegrezLogUtils.d(getTags()+"notifyGpsSignalGot");
        for(GpsStatusListener listener: mGpsListeners){
            listener.onGpsGot();
        }
    }

    protected void notifyGpsSignalLost(){
        MegrezLogUtils.d(getTags()+"notifyGpsLost");
        for(GpsStatusListener listener:mGpsListeners){
            listener.onGpsLost();
        }
    }

    protected void notifyNewGPSLocationGot(Location location){
        MegrezLogUtils.d(getTags()+"notifyNewGPSLocationGot");
        for(GpsStatusListener listener: mGpsListeners){
            listener.onNewGpsLocationGot(location);
        }
    }

    /**
     * Returns null when no fix has arrived or when the fix's own timestamp is more than 10 s
     * behind the wall clock. Heading is copied only if the fix carries a bearing, and motion type
     * only if it carries a speed. For example, 5 m/s gives type 1, and 8 m/s or more gives type 2.
     */
    public InertialLocation getInertLocationByGps(){
        InertialLocation inertialLocation = null;
        //超过10S失效
        if(null!=mLastGpsLocation && (System.currentTimeMillis() - mLastGpsLocation.getTime() <= 10000)){
            inertialLocation = new InertialLocation();

            if (mLastGpsLocation.hasBearing()) {
                inertialLocation.setInertHeadingFromGpsBearing(mLastGpsLocation.getBearing());
            }
            if(mLastGpsLocation.hasSpeed()) {
                float speed = mLastGpsLocation.getSpeed();

                if(speed < 8) {//8m/s
                    inertialLocation.setMotionType(1);
                } else {
                    inertialLocation.setMotionType(2);
                }
            }
        }

        return inertialLocation;
    }



}
