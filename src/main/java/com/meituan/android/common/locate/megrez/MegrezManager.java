/*
 * Wraps the inertial positioning engine behind static methods and keeps its latest result in
 * sCurrentInertLocation. start builds a RequestConfig from a starting fix and registers the shared
 * requestListener with SensorAPI, whose onDataReceive then stores each non-null result; stop
 * unregisters the listener and clears the stored result. Most entry points first check
 * MegrezInit.isReady() and return false, null or 0 when it is not ready. Between start and stop, a
 * one-second TimerJob hands the current result to MegrezEventDispatcher, which also receives the
 * start, stop, passive GPS and engine error events.
 */
package com.meituan.android.common.locate.megrez;

import android.location.Location;

import com.meituan.android.common.locate.log.Alog;
import com.meituan.android.common.locate.megrez.library.RequestConfig;
import com.meituan.android.common.locate.megrez.library.SensorAPI;
import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.megrez.library.request.RequestListener;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.TimerJob;

/**
 * 惯性引擎的Manager，启动、停止惯性定位和获取定位结果都在这里
 */
public class MegrezManager {

    public static final String TAG = "MegrezManager ";

    /**
     * Written by requestListener.onDataReceive and reset to null by stop, so readers get null from
     * stop until the first callback after the next start.
     */
    private static InertialLocation sCurrentInertLocation = null; //惯性定位结果

    /**
     * Ticks once per second on the FakeMainThread looper while running and passes
     * getCurrentLocation(), which is null when not ready or before data arrives.
     */
    private static TimerJob sMegrezRunningRecordJob = new TimerJob(FakeMainThread.getInstance().getLooper())
            .setRunnable(new Runnable() {
                @Override
                public void run() {
                    MegrezEventDispatcher.getInstance().onRunningPerSecond(getCurrentLocation());
                }
            }).setInterval(1000);

    /**
     * The same instance is given to requestUpdate in start and to removeUpdate in stop, so removal
     * only matches because this single object is reused.
     */
    private static RequestListener requestListener = new RequestListener() {

        @Override
        public void onDataReceive(InertialLocation location) {
            // A null result is ignored, so the previous fix stays readable.
            if (location != null) {
                LogUtils.d(TAG + "onDataReceive:" + location.getLatitude() + "," + location.getLongtitude());
                sCurrentInertLocation = location;
            }
        }

        @Override
        public void onPdrStart() {
            LogUtils.d(TAG + "onPdrStart");
        }

        @Override
        public void onPdrStop() {
            LogUtils.d(TAG + "onPdrStop");
        }

        @Override
        public void onInnerErrorHappend(int errorCode) {
            MegrezEventDispatcher.getInstance().onInnerErrorHappend(errorCode);
        }
    };

    public static void addMegrezErrorListener(Object listener) {
        SensorAPI.Debug.addMegrezErrorListener(listener);
    }

    public synchronized static float getAltitude() {
        float altitude = 0.0f;
        // Returns 0 both when not ready and before the first result, so callers cannot tell a
        // missing value from a real altitude of 0.
        if (!isReady() || sCurrentInertLocation == null) {
            return altitude;
        }
        altitude = (float) sCurrentInertLocation.getAltitude();
        LogUtils.d(TAG + "getAltitude:" + altitude);
        return altitude;
    }

    public synchronized static InertialLocation getCurrentLocation() {
        if (!isReady()) {
            return null;
        }
        LogUtils.d(TAG + "getCurrentLocation");
        return sCurrentInertLocation;
    }

    public synchronized static boolean isReady() {
        return MegrezInit.isReady();
    }

    /**
     * 监听用户真实的location，用于校正惯性定位
     *
     * @param location 真实定位结果
     */
    public static void onPassiveGpsGot(Location location) {
        if (!isReady()) {
            return;
        }
        // location must be non-null, because its coordinates are read for logging before it is
        // dispatched.
        LogUtils.d(TAG + "onPassiveGpsGot:" + location.getLatitude() + "," + location.getLongitude());

        MegrezEventDispatcher.getInstance().onPassiveGpsGot(location);
    }

    public static boolean recordLog(String tag, String content) {
        Alog.w(tag, content);
        // Returns true whatever happens inside the log write.
        return true;
    }

    public static void removeMegrezErrorListener(Object listener) {
        SensorAPI.Debug.removeMegrezErrorListener(listener);
    }

    public synchronized static boolean start(Location location,
                                             double gpsPressure, int characterStatus) {
        if (!isReady()) {
            return false;
        }
        LogUtils.d(TAG + "start");
        // The dispatcher is told about the start before the engine request, so it records it even
        // when requestUpdate returns false.
        MegrezEventDispatcher.getInstance().onMegrezStart(location, gpsPressure, characterStatus);
        RequestConfig requestConfig = new RequestConfig(false, 500, new RequestConfig.StartLocation(
                location, gpsPressure, characterStatus, 0.0D));
        boolean result = SensorAPI.getInstance().requestUpdate(requestConfig,
                requestListener);
        LogUtils.d(TAG + "start" + result);
        // The timer starts whatever requestUpdate returned, so after a failed request it keeps
        // ticking, possibly with null, until stop is called.
        sMegrezRunningRecordJob.start();
        return result;
    }

    /**
     * 停止定位
     *
     * @return 成功停止则返回true
     */
    public synchronized static boolean stop(String source) {
        if (!isReady()) {
            return false;
        }
        MegrezEventDispatcher.getInstance().onMegrezStop(source);
        // Stops engine callbacks before clearing the result, so a late onDataReceive cannot refill
        // the field after it is cleared.
        SensorAPI.getInstance().removeUpdate(requestListener);
        sCurrentInertLocation = null;
        sMegrezRunningRecordJob.stop();
        return true;
    }

    /**
     * Test case
     */
    public synchronized static void test() {
        // Starts from latitude 50, longitude 50, bearing 0, pressure 0 and status 1, then posts a
        // stop on FakeMainThread 30000 ms (30 s) later.
        Location location = new Location("inert");
        location.setLatitude(50);
        location.setLongitude(50);
        location.setBearing(0);

        start(location, 0, 1);
        FakeMainThread.getInstance().postDelay(new Runnable() {
            @Override
            public void run() {
                stop("GPS NOTL");
            }
        }, 30000);
    }
}
