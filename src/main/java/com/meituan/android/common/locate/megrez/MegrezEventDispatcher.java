/*
 * Sends every Megrez event to all registered listeners through one process-wide instance. It
 * implements the same listener interface it forwards, so code that raises events calls it like a
 * single listener. Each callback is passed to the listeners in the order they were registered. The
 * copy-on-write list lets listeners be added or removed while a dispatch is running. A dispatch
 * already under way iterates the snapshot taken when it began, so a listener removed mid-dispatch
 * can still receive that event.
 */
package com.meituan.android.common.locate.megrez;

import android.location.Location;

import com.meituan.android.common.locate.megrez.library.model.InertialLocation;

import java.util.concurrent.CopyOnWriteArrayList;

public class MegrezEventDispatcher implements MegrezEventListener {

    private static MegrezEventDispatcher sInstance = new MegrezEventDispatcher();
    /**
     * Duplicates are allowed: a listener added twice receives each event twice.
     */
    private CopyOnWriteArrayList<MegrezEventListener> mListener = new CopyOnWriteArrayList<>();

    public static MegrezEventDispatcher getInstance() {
        return sInstance;
    }

    public void addListener(MegrezEventListener listener) {
        mListener.add(listener);
    }

    @Override
    public void onInnerErrorHappend(int errorType) {
        // There is no catch here, so a listener that throws stops delivery to the listeners
        // registered after it.
        for (MegrezEventListener listener : mListener) {
            listener.onInnerErrorHappend(errorType);
        }
    }

    @Override
    public void onMegrezStart(Location location, double direction, int screenStatus) {
        for (MegrezEventListener listener : mListener) {
            listener.onMegrezStart(location, direction, screenStatus);
        }
    }

    @Override
    public void onMegrezStop(String stopInfo) {
        for (MegrezEventListener listener : mListener) {
            listener.onMegrezStop(stopInfo);
        }
    }

    @Override
    public void onPassiveGpsGot(Location location) {
        for (MegrezEventListener listener : mListener) {
            listener.onPassiveGpsGot(location);
        }
    }

    @Override
    public void onReceiveMegrezMsg(String msg) {
        for (MegrezEventListener listener : mListener) {
            listener.onReceiveMegrezMsg(msg);
        }
    }

    @Override
    public void onRunningPerSecond(InertialLocation location) {
        for (MegrezEventListener listener : mListener) {
            listener.onRunningPerSecond(location);
        }
    }

    @Override
    public void onSDKStart() {
        for (MegrezEventListener listener : mListener) {
            listener.onSDKStart();
        }
    }

    @Override
    public void onSDKStop(String stopInfo) {
        for (MegrezEventListener listener : mListener) {
            listener.onSDKStop(stopInfo);
        }
    }

    /**
     * Removes only the first matching entry, as List.remove does.
     */
    public void removeListener(MegrezEventListener listener) {
        mListener.remove(listener);
    }
}
