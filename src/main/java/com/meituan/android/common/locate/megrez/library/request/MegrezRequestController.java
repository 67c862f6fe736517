/*
 * Keeps the active request wrappers in a list guarded by this object's lock, and drives one
 * EngineProxy from that list. startRealListener adds a wrapper and starts the engine if it is
 * idle. stopRealListener removes a wrapper and stops the engine when none are left.
 */
package com.meituan.android.common.locate.megrez.library.request;

import com.meituan.android.common.locate.megrez.library.RequestConfig;
import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.megrez.library.sensor.ErrorProvider;
import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares one engine among the requests: the first request that needs dead reckoning starts the
 * engine from its start location, the last one to stop stops it. Engine errors go to every active
 * request.
 */
public class MegrezRequestController {

    private final EngineProxy mEngine = new EngineProxy();
    private final List<BaseRequestWrapper> mActive = new ArrayList<>();

    public MegrezRequestController() {
        // Errors go to a snapshot copied under the lock. Callbacks therefore run without holding
        // it, and a wrapper that stops itself in response can change mActive without disturbing
        // this loop.
        mEngine.setErrorListener(new ErrorProvider.ErrorHappenListener() {
            @Override
            public void onNewErrorHappended(int errorCode) {
                List<BaseRequestWrapper> active;
                synchronized (MegrezRequestController.this) {
                    active = new ArrayList<>(mActive);
                }
                for (BaseRequestWrapper wrapper : active) {
                    wrapper.onInnerErrorHappend(errorCode);
                }
            }
        });
    }

    public synchronized void startRealListener(BaseRequestWrapper wrapper) {
        // Starting the same wrapper twice is a no-op.
        if (mActive.contains(wrapper)) {
            return;
        }
        mActive.add(wrapper);
        if (!mEngine.isStarted()) {
            RequestConfig.StartLocation start = wrapper.getRequestConfig().getStartLocation();
            // Without a start location the wrapper stays in mActive but the engine is not started.
            // A later wrapper that has a start location can still start it.
            if (start == null) {
                MegrezLogUtils.d("MegrezRequestController no start location");
                return;
            }
            mEngine.tryStart(start.getLatitude(), start.getLongitude(), start.getAltitude(), start.getCep(),
                    start.getHeading(), start.getSpeed(), wrapper.getClass());
        }
    }

    public synchronized void stopRealListener(BaseRequestWrapper wrapper) {
        // The engine stops only when a wrapper that was active is removed and the list becomes
        // empty. Stopping an unknown wrapper changes nothing.
        if (mActive.remove(wrapper) && mActive.isEmpty()) {
            mEngine.tryStop();
        }
    }

    public InertialLocation getCurrentLocation() {
        return mEngine.getLocation();
    }

    public synchronized int activeCount() {
        return mActive.size();
    }
}
