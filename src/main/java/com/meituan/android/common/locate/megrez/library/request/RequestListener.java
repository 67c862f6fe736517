package com.meituan.android.common.locate.megrez.library.request;

import com.meituan.android.common.locate.megrez.library.model.InertialLocation;

/**
 * Receives the inertial results of a request, the start and stop of dead reckoning (PDR) for it,
 * and the engine's errors.
 */
public interface RequestListener {

    void onDataReceive(InertialLocation location);

    void onPdrStart();

    void onPdrStop();

    void onInnerErrorHappend(int errorCode);
}
