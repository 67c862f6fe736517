/*
 * Turns a stream of instant location fixes into fence status codes delivered through the support
 * Loader API. The constructor creates an inner location loader and registers a listener that posts
 * each fix to FakeMainThread. There onLocationGot converts GPS coordinates, tests them against the
 * FenceOption shapes, compares the result with the previous in/out flag, and posts status codes to
 * the main thread. onStartLoading resets the first-fix state before starting the inner loader. The
 * FenceOption object is shared with the builder, so fences added or removed through either object
 * affect this loader on its next fix.
 */
package com.meituan.android.common.locate.geofence;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.geofence.model.GeoShape;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

public class GeoFenceLoader extends Loader<Integer> {

    /**
     * 第一次定位，进出围栏未判定
     */
    public static final int STATUS_FIRST_LOCATE = 0;

    /**
     * 从围栏外进入围栏
     */
    public static final int STATUS_ENTER_FENCE = 1;

    /**
     * 从围栏内出来，跑到外面
     */
    public static final int STATUS_LEAVE_FENCE = 2;

    /**
     * 停留在围栏内（含第一次定位在围栏内）
     */
    public static final int STATUS_STAY_IN = 3;

    /**
     * 停留在围栏外（含第一次定位在围栏外）
     */
    public static final int STATUS_STAY_OUT = 4;
    /**
     * deliverResult ignores calls made off the main thread, so every status code is posted through
     * this main-looper handler.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private Loader<Location> instantLocationLoader;
    private GeoFenceLoaderBuilder.FenceOption mOption;

    /**
     * 定位结果第一次到达标记
     */
    private boolean state_isFirstLocate = false;

    /**
     * 当前在围栏中标记
     */
    private boolean state_isInFence = false;

    GeoFenceLoader(Context context, LocationLoaderFactory locationLoaderFactory,
                   GeoFenceLoaderBuilder.FenceOption option) {
        super(context);
        this.context = context;
        this.mOption = option;
        // The option's load config is passed to the factory only when one is set; otherwise the
        // two-argument factory call is used.
        if (option.loadConfig == null) {
            this.instantLocationLoader = locationLoaderFactory.createLocationLoader(context,
                    LocationLoaderFactory.LoadStrategy.instant);
        } else {
            this.instantLocationLoader = locationLoaderFactory.createLocationLoader(context,
                    LocationLoaderFactory.LoadStrategy.instant,
                    option.loadConfig);
        }
        // The listener receives an untyped result and casts it to Location before handing it on.
        this.instantLocationLoader.registerListener(0, new OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(Loader loader, Object location) {
                onLocationLoaded(loader, (Location) location);
            }

            public void onLocationLoaded(Loader<Location> loader, final Location location) {
                // 收定位数据
                FakeMainThread.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Every fix reaches the fence logic through this posted runnable, never
                        // directly from the inner loader's callback.
                        onLocationGot(location);
                    }
                });
            }
        });
    }

    /**
     * Handler posts run in order, so a first fix yields STATUS_FIRST_LOCATE followed by
     * STATUS_STAY_IN or STATUS_STAY_OUT.
     */
    private void deliverResultWrapper(final int status) {
        this.mainThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                deliverResult(status);
            }
        });
    }

    private void initState() {
        // 初始化状态
        state_isFirstLocate = true;
        state_isInFence = false;
    }

    /**
     * 检查事件兴趣
     */
    private final boolean isEventInterest(int event) {
        // Example: with mask 3 and event 2, 3 & 2 = 2, which is true. With mask 1 and event 2, 1 &
        // 2 = 0, which is false.
        return ((this.mOption.eventMask & event) == event);
    }

    /**
     * 判断经纬度是否在围栏中
     *
     * @param point 定位坐标点
     * @param abs   传给 GeoShape.isInFence 的检查方式
     */
    private boolean isPointInFenceList(final Location point, boolean abs) {
        boolean isFence = false;
        // Locks the same FenceOption monitor as its synchronized add, remove and clear, so the
        // list cannot change during this loop.
        synchronized (this.mOption) {
            for (GeoShape geoShape : this.mOption.fences) {
                // One matching shape is enough. abs is passed through unchanged, and onLocationGot
                // always passes false.
                if (geoShape.isInFence(point, abs)) {
                    isFence = true;
                    break;
                }
            }
        }

        return isFence;
    }

    private void onLocationGot(final Location location) {
        // Null fixes and fixes with invalid coordinates are dropped without touching the state
        // flags.
        if (location == null || LocationUtils.isValidLatLon(location) == false) {
            return;
        }

        // 统一转火星坐标
        if (location.getProvider().equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
            // Only GPS-provider fixes are converted, and the Location object is changed in place.
            // Fixes from other providers are tested as given.
            double v[] = LocationUtils.gps2Mars(new double[]{location.getLatitude(), location.getLongitude()});
            location.setLatitude(v[0]);
            location.setLongitude(v[1]);
        }

        final boolean isInFence = isPointInFenceList(location, false);
        // After the first fix: inside after outside gives ENTER, inside after inside gives
        // STAY_IN, outside after inside gives LEAVE, and outside after outside gives STAY_OUT.
        if (!state_isFirstLocate) {
            if (isInFence) {
                if (!state_isInFence) {
                    deliverResultWrapper(STATUS_ENTER_FENCE);
                } else {
                    deliverResultWrapper(STATUS_STAY_IN);
                }
            } else {// !isInFence
                if (state_isInFence) {
                    deliverResultWrapper(STATUS_LEAVE_FENCE);
                } else {
                    deliverResultWrapper(STATUS_STAY_OUT);
                }
            }
        } else {// 第一次定位
            // The first fix after a start never reports ENTER or LEAVE, only FIRST_LOCATE followed
            // by the STAY status that matches the fix.
            deliverResultWrapper(STATUS_FIRST_LOCATE);
            if (isInFence) { // 第一次定位，并且在围栏内
                deliverResultWrapper(STATUS_STAY_IN);
            } else { // 第一次定位，不在围栏内
                if (!isInFence) {
                    deliverResultWrapper(STATUS_STAY_OUT);
                }
            }
        }

        // 触发PendingIntent
        if (this.mOption.intent != null) {
            // The intent fires only on a change: now inside and previously outside with IN
            // interest, or now outside and previously inside with OUT interest. Because initState
            // clears state_isInFence, a first fix inside a fence can fire the IN intent even
            // though the delivered code is STAY_IN.
            if ((isInFence && !state_isInFence && isEventInterest(GeoFenceLoaderBuilder.FENCE_EVENT_IN))
                    || (!isInFence && state_isInFence && isEventInterest(GeoFenceLoaderBuilder.FENCE_EVENT_OUT))
                    ) {
                try {
                    // Send failures, such as a cancelled intent, are logged and do not skip the
                    // state update below.
                    this.mOption.intent.send();
                } catch (Throwable e) {
                    LogUtils.log(getClass(), e);
                }
            }
        }

        // 设置第一次标记和进出状态标记
        state_isInFence = isInFence;
        // Updated last, because both the status choice and the intent check above compare against
        // the previous values.
        state_isFirstLocate = false;
    }

    /**
     * Changes the shared FenceOption. The new fence counts from the next fix, and the null, limit,
     * duplicate and validity rules of addFence apply.
     */
    public void addGeoFence(GeoShape shape) throws IllegalArgumentException {
        this.mOption.addFence(shape);
    }

    @Override
    public void deliverResult(Integer integer) {
        //Loader必须是刷新在主线程中
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            try {
                super.deliverResult(integer);
            } catch (Throwable e) {
                LogUtils.log(getClass(), e);
            }
        }
    }

    /**
     * 启动定位
     */
    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // The state is reset before the inner loader starts, so the next fix is treated as the
        // first.
        this.initState();
        this.instantLocationLoader.startLoading();
    }

    /**
     * 停止定位
     */
    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        // The state flags are left as they are; the next onStartLoading resets them.
        this.instantLocationLoader.stopLoading();
    }

    /**
     * Removes the shape from the shared option; the following fix is tested without it.
     */
    public void removeGeoFence(GeoShape shape) {
        this.mOption.removeFence(shape);
    }
}
