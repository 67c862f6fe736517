/*
 * Base class for a location request. It holds the controller, listener and config, and builds a
 * timer job that runs at the configured callback interval. On each tick the job pulls the current
 * location from the controller and passes any non-null result to the listener. Subclasses choose
 * when to start the real request and the timer through the protected helpers. start and stop guard
 * their hooks with an isStarted flag, so repeated calls run onStart or onStop only once.
 */
package com.meituan.android.common.locate.megrez.library.request;

import com.meituan.android.common.locate.megrez.library.RequestConfig;
import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;
import com.meituan.android.common.locate.util.TimerJob;

public abstract class BaseRequestWrapper {
    private static final String TAG = "BaseRequestWrapper ";
    private MegrezRequestController controller;
    private boolean isStarted = false;

    protected abstract void onError(int i);

    protected abstract void onStart();

    protected abstract void onStop();

    private int logTime = 0;
    protected TimerJob mTimerJob;
    private RequestConfig mRequestConfig;
    private RequestListener listener;


    public BaseRequestWrapper(MegrezRequestController controller, RequestListener listener, RequestConfig config) {
        this.listener = listener;
        this.mRequestConfig = config;
        this.controller = controller;

        // The interval is read once here, so a later refreshCurrentRequestConfig does not change
        // the tick rate.
        mTimerJob = new TimerJob().setInterval(config.getCallbackInterval()).setRunnable(new Runnable() {
            @Override
            public void run() {
                InertialLocation loc = buildResultLocation();
                logSample(loc);
                if (loc != null) {
                    BaseRequestWrapper.this.listener.onDataReceive(loc);
                }
            }
        });
    }

    private void logSample(InertialLocation loc) {
        if (logTime == 0) {
            if (loc == null) {
                MegrezLogUtils.d(TAG + "report out loc lat:" + "null");
            } else {
                MegrezLogUtils.d(TAG + "report out loc lat:" + loc.getLatitude() + " lng:" + loc.getLongtitude() + " motiontype:" + loc.getMotionType() + "exception:" + loc.isExceptionHappend());
            }
        }
        // The counter cycles 0, 1, 2, so only every third tick is logged, null results included.
        logTime = (logTime + 1) % 3;
    }

    /**
     * Subclasses may override this; the timer job calls it on each tick.
     */
    protected InertialLocation buildResultLocation() {
        return controller.getCurrentLocation();
    }

    public RequestConfig getRequestConfig() {
        return this.mRequestConfig;
    }

    public RequestListener getListener() {
        return this.listener;
    }

    protected void refreshCurrentRequestConfig(RequestConfig originConfig) {
        this.mRequestConfig = originConfig;
    }

    /**
     * A listener exception is caught and logged so that the controller is still told to start. The
     * stop method below follows the same pattern.
     */
    protected void startRealMegrezRequest() {
        try {
            this.listener.onPdrStart();
        } catch (Throwable e) {
            MegrezLogUtils.log(e);
        }
        this.controller.startRealListener(this);
    }

    protected void stopRealMegrezRequest() {
        try {
            this.listener.onPdrStop();
        } catch (Throwable e) {
            MegrezLogUtils.log(e);
        }
        this.controller.stopRealListener(this);
    }

    protected void startReportOut() {
        this.mTimerJob.start();
    }

    protected void stopReportOut() {
        this.mTimerJob.stop();
    }

    public final void start() {
        if (!this.isStarted) {
            onStart();
            this.isStarted = true;
        }
    }

    /**
     * No isStarted check: the subclass hook runs first, then the listener is told, even if the
     * request was never started.
     */
    public final void onInnerErrorHappend(int code) {
        MegrezLogUtils.d(TAG + "onInnerErrorHappend");
        onError(code);
        this.listener.onInnerErrorHappend(code);
    }

    public final void stop() {
        if (this.isStarted) {
            onStop();
            this.isStarted = false;
        }
    }
}
