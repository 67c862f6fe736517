package com.meituan.android.common.locate.megrez;

import android.location.Location;

import com.meituan.android.common.locate.megrez.library.model.InertialLocation;

/**
 * Events of the inertial (megrez) location SDK: its own start and stop, each inertial run, its
 * per-second results, passive GPS fixes, messages and inner errors.
 */
public interface MegrezEventListener {

    void onSDKStart();

    void onSDKStop(String stopInfo);

    void onMegrezStart(Location location, double direction, int screenStatus);

    void onMegrezStop(String stopInfo);

    void onRunningPerSecond(InertialLocation location);

    void onPassiveGpsGot(Location location);

    void onReceiveMegrezMsg(String msg);

    void onInnerErrorHappend(int errorType);
}
