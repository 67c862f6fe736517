package com.meituan.android.common.locate.locator;

import android.location.Location;

import com.meituan.android.common.locate.Locator;

/**
 * Base of the locators: keeps the listener and the GPS thresholds, tracks whether it runs, and
 * hands each fix on through notifyLocatorMsg.
 */
public abstract class AbstractLocator implements Locator {

    private LocationListener listener;
    protected long gpsMinTime = 1000;
    protected float gpsMinDistance = 0;
    private boolean started;
    private int type = -1;

    /**
     * @return the LocatorEvent type of the fixes this locator produces
     */
    protected abstract int onStart();

    protected abstract void onStop();

    @Override
    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void start() {
        if (!started) {
            started = true;
            type = onStart();
        }
    }

    @Override
    public synchronized void stop() {
        if (started) {
            started = false;
            onStop();
        }
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public int getType() {
        return type;
    }

    @Override
    public void setGpsMinTime(long minTime) {
        this.gpsMinTime = minTime;
    }

    @Override
    public void setGpsMinDistance(float minDistance) {
        this.gpsMinDistance = minDistance;
    }

    @Override
    public boolean isIstantStrategy() {
        return false;
    }

    protected void notifyLocatorMsg(Location location) {
        LocationListener current = listener;
        if (current != null && location != null) {
            current.onLocationGot(location);
        }
    }
}
