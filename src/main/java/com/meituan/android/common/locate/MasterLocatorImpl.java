/*
 * Runs one GPS locator for many listeners. GPS and the trigger manager start when the first
 * listener that asks for GPS registers, and they stop when the last listener leaves. Each fix from
 * the GPS locator goes first to the location dispatcher and then to every listener registered at
 * that moment. Timer and signal triggers only force a new GPS request.
 */
package com.meituan.android.common.locate;

import android.content.Context;
import android.location.Location;

import com.meituan.android.common.locate.locator.trigger.TriggerManager;
import com.sankuai.meituan.location.collector.LocationDispatcher;

import java.util.ArrayList;
import java.util.List;

public class MasterLocatorImpl implements MasterLocator, Locator.LocationListener {

    private final Locator gpsLocator;
    private final TriggerManager triggerManager;
    private final List<LocationInfo.LocationInfoListener> listeners = new ArrayList<>();
    /**
     * Whether the GPS locator and triggers are running; read and written only under this object's
     * lock.
     */
    private boolean started = false;

    public MasterLocatorImpl(Locator gpsLocator, Context context) {
        this.gpsLocator = gpsLocator;
        // Registers this object so that GPS fixes reach onLocationGot.
        gpsLocator.setListener(this);
        triggerManager = new TriggerManager(context, new TriggerManager.TriggerBridge() {
            @Override
            public void onTimeout() {
                forceRequest();
            }

            @Override
            public void onSignalChange() {
                forceRequest();
            }
        });
    }

    @Override
    public synchronized void addListener(LocationInfo.LocationInfoListener listener, boolean isNeedWifiScan, boolean isUseGps) {
        // Null and duplicate listeners are ignored, so a single removeListener call drops a
        // listener completely.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        // Only a listener that asks for GPS starts the locators. If listeners that do not ask for
        // GPS register first, nothing runs until one that does arrives.
        if (isUseGps && !started) {
            gpsLocator.start();
            triggerManager.start();
            started = true;
        }
    }

    @Override
    public synchronized void removeListener(LocationInfo.LocationInfoListener listener) {
        listeners.remove(listener);
        // Stops only when the list is empty, so removing a listener that was never added leaves
        // the others running.
        if (listeners.isEmpty() && started) {
            gpsLocator.stop();
            triggerManager.stop();
            started = false;
        }
    }

    @Override
    public void forceRequest() {
        // Not synchronized, and passed on even when the locators are stopped.
        gpsLocator.forceRequest();
    }

    @Override
    public void setGpsInfo(long gpsTimeGap, float gpsDistanceGap) {
        gpsLocator.setGpsMinTime(gpsTimeGap);
        gpsLocator.setGpsMinDistance(gpsDistanceGap);
    }

    @Override
    public void onLocationGot(Location location) {
        // The list is copied under the lock and the listeners are called outside it, so a listener
        // can add or remove listeners during dispatch without a ConcurrentModificationException.
        List<LocationInfo.LocationInfoListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        LocationDispatcher.getInstance().dispatchLocation(location);
        // All listeners share one LocationInfo, and the boolean each one returns is not used here.
        LocationInfo info = new LocationInfo(location);
        for (LocationInfo.LocationInfoListener listener : copy) {
            listener.onLocationGot(info);
        }
    }
}
