/*
 * Loads device locations for one business strategy. MasterLocator pushes points into
 * onLocationGot, the LocationStrategy adopter decides which ones to accept, and accepted points
 * are either cached or sent out through sendOutResult and deliverLocationResult to the BaseLoader
 * listeners. A LoaderHandler on the FakeMainThread looper runs timed deliveries from the cache: a
 * timeout redelivery, a periodic delivery for Timer strategies, and a one-off delivery once the
 * first GPS-fix wait has passed. onStartLoading registers with MasterLocator, forces a request and
 * schedules these messages; onStopLoading removes the listener and those messages. cachedLocation,
 * deliverLocation and offlineStartLocation are shared between the listener callback, the handler
 * and the start/stop runnables.
 */
package com.meituan.android.common.locate.loader;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.api.InnerApiTimes;
import com.meituan.android.common.locate.loader.strategy.Instant;
import com.meituan.android.common.locate.loader.strategy.Newest;
import com.meituan.android.common.locate.loader.strategy.Timer;
import com.meituan.android.common.locate.log.AlogStorage;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.platform.logs.LogPointCloud;
import com.meituan.android.common.locate.platform.sniffer.SnifferErrorProvider;
import com.meituan.android.common.locate.platform.sniffer.SnifferPreProcessReport;
import com.meituan.android.common.locate.platform.sniffer.SnifferReporter;
import com.meituan.android.common.locate.provider.CacheLocationInfoProvider;
import com.meituan.android.common.locate.provider.GearsHeadingForceAppender;
import com.meituan.android.common.locate.provider.OfflineProvider;
import com.meituan.android.common.locate.provider.PreventShakingAppender;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.reporter.PreventShakingConfig;
import com.meituan.android.common.locate.statusmanager.StatusManager;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LocateThreadPool;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

public class LocationLoader extends BaseLoader<Location> implements LocationInfo.LocationInfoListener {

    private static final String TAG = "LocationLoader ";

    private static final String LOG_TAG = "load";

    private Context context;

    private LocationStrategy adopter;

    private Handler loaderHandler;

    private Handler mainThreadHandler;

    /**
     * What codes handled by LoaderHandler. The scan code is only sent and removed for Instant
     * strategies; the handler has no case for it, so it falls to default.
     */
    private final int MSG_START_SCAN_WIFI = 1;
    private final int MSG_SECOND_WAITING_TIMEOUT = 2;
    private final int MSG_INTERVAL_DELIVER = 3;
    private final int MSG_GPS_FIX_FIRST_TIME = 4;

    /**
     * Latest accepted point. The timeout, interval and first-fix messages read it, and it is
     * cleared only when a Timer loader stops.
     */
    private Location cachedLocation;

    /**
     * Last point handed to listeners. While it is null, the Timer branch sends the first adopted
     * point at once and the non-Timer branch may hold points back for the GPS wait; onStopLoading
     * never resets it.
     */
    private Location deliverLocation;

    /**
     * Last point that passed LocationUtils.locCorrect. It is restored from OfflineProvider on
     * start and handed back to it on stop.
     */
    private Location offlineStartLocation;

    /**
     * elapsedRealtime when loading started, or 0 after a stop. It measures the first-point latency
     * and the GPS-fix wait in onLocationGot.
     */
    private long startLoadingTime = 0;

    private MasterLocator masterLocator;

    private String locationMode;

    private boolean isUseGps = true;

    private boolean isGearsNeedBearingForce = false;
    private boolean isPreventShakingForce = false;

    /**
     * Optional handler on a caller-supplied looper that runs listener delivery; when it is null or
     * its thread is dead, delivery goes to the main looper.
     */
    private Handler mDispatchWorker;
    private boolean isHasPermission = true;
    /**
     * Only the first delivery after each start records its latency in logPointCloud; later points
     * record -1.
     */
    private boolean isFirstDeliverLocation = true;

    private LogPointCloud logPointCloud = new LogPointCloud();
    /**
     * Points added to logPointCloud since its last report; see the check in deliverLocationResult.
     */
    private long pointCount = 0;
    /**
     * Wall-clock time of the last masterLocator.forceRequest, used by isOutScopeLocation to space
     * out forced requests.
     */
    private long forceRequestTimestamp = 0;
    /**
     * Forced requests are at least 6 s apart, and a delivered point older than 24 s counts as
     * stale; both are in milliseconds of System.currentTimeMillis.
     */
    private long ForceRequestInterval = 6 * 1000;     //6s
    private long LocationValideInterval = 24 * 1000;  //24s

    /**
     * The strategy fields and handlers are set synchronously, but masterLocator is assigned later
     * in a runnable posted to FakeMainThread, the same thread that later runs the start and stop
     * work that uses it.
     */
    public LocationLoader(Context context, MasterLocator masterLocator, LocationStrategy adopt) {
        super(context);
        build(context, adopt);
        FakeMainThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                init(context, masterLocator);
            }
        });
    }

    /**
     * Same as the other constructor, but results are dispatched on the given looper; a null looper
     * leaves mDispatchWorker null, so delivery uses the main looper.
     */
    public LocationLoader(Context context, MasterLocator masterLocator, LocationStrategy adopt, Looper looper) {
        super(context);
        if (looper != null) {
            mDispatchWorker = new Handler(looper);
        }
        build(context, adopt);
        FakeMainThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                init(context, masterLocator);
            }
        });
    }

    /**
     * Copies the strategy settings. Only a BaseLocationStrategy supplies the business id, GPS
     * flag, location mode and the two force flags; other strategies keep the defaults, which means
     * GPS on and both force flags false.
     */
    private void build(Context context, LocationStrategy adopt) {
        this.adopter = adopt;
        this.context = context;
        try {
            if (adopt instanceof BaseLocationStrategy) {
                this.mBizName = ((BaseLocationStrategy) adopt).getBusinessId();
            }
            loaderHandler = new LoaderHandler(FakeMainThread.getInstance().getLooper());
            mainThreadHandler = new Handler(context.getMainLooper());
            if (adopt instanceof BaseLocationStrategy) {
                isUseGps = ((BaseLocationStrategy) adopt).isNeedGps;
                locationMode = adopt.getLocationMode();
            }
        } catch (Throwable e) {
            LogUtils.log(e);
        }
        // Each cast sits in its own try block, so a strategy that is not a BaseLocationStrategy (a
        // ClassCastException) or a null strategy (a NullPointerException) only leaves that flag
        // false and does not undo the rest of build.
        try {
            isGearsNeedBearingForce = ((BaseLocationStrategy) adopt).isGearsResultNeedBearingForce;
        } catch (Throwable e) {
            LogUtils.log(e);
        }
        try {
            isPreventShakingForce = ((BaseLocationStrategy) adopt).isPreventShakingForce;
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    public void init(Context context, MasterLocator masterLocator) {
        this.masterLocator = masterLocator;
    }

    /**
     * Runs after every delivery. For any strategy that is not Instant it posts stopLoading to the
     * main thread, so such a load ends after one result; Instant strategies keep loading.
     */
    private void checkCurrentLoadState() {
        try {
            if (!(adopter instanceof Instant)) {
                LogUtils.d("Enter onStop");
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                    }
                });
            }
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    /**
     * Updates the cached and offline start locations, applies shake prevention and heading,
     * records the point and dispatches it to the listeners.
     * For Instant strategies (not Timer) the timeout message is rescheduled.
     */
    private void deliverLocationResult(Location oriLocation) {
        LogUtils.d(TAG + " enter sendOutResult ");
        // Valid points are cached here unless they come from the mars provider or the strategy is
        // a Timer; the Timer keeps its own cache in onLocationGot.
        if (oriLocation == null) {
            LogUtils.d(TAG + "deliverResult location is null");
        } else if (LocationUtils.locCorrect(oriLocation)
                && !"mars".equalsIgnoreCase(oriLocation.getProvider())
                && !(adopter instanceof Timer)) {
            cachedLocation = oriLocation;
            if (LocationUtils.locCorrect(cachedLocation)) {
                offlineStartLocation = oriLocation;
            }
        }

        // Any point that passes locCorrect also proves location access works, so the permission
        // flag recorded in the point cloud is set back to true.
        if (LocationUtils.locCorrect(oriLocation)) {
            offlineStartLocation = oriLocation;
            isHasPermission = true;
        }

        Location dispatchLocation = oriLocation;
        // Shake prevention applies only when the strategy asks for it and PreventShakingConfig
        // allows it for this business. alignLocation may return null, and then a null is delivered
        // in place of the point.
        if (dispatchLocation != null && isPreventShakingForce
                && PreventShakingConfig.getInstance(context).isAllowPreventShaking(this.mBizName)) {
            LogUtils.d("shaking_zjd:原数" + getLocationStr(dispatchLocation));
            LocateLogUtil.logPoint2Logan(dispatchLocation, LocationLoader.class.getSimpleName()+"_posDrift_0", this.mBizName+"-"+this.adopter.getName());
            dispatchLocation = PreventShakingAppender.getInstance().alignLocation(this, dispatchLocation);
            if(dispatchLocation == null){
                LogUtils.d("shaking_zjd:丢弃-------------------V2");
            }else{
                LogUtils.d("shaking_zjd:调准"+ getLocationStr(dispatchLocation));
                LocateLogUtil.logPoint2Logan(dispatchLocation, LocationLoader.class.getSimpleName()+"_posDrift_1", this.mBizName+"-"+this.adopter.getName());
            }
            LogUtils.d("shaking_zjd:-------------------------");
        }
        try {
            if (isGearsNeedBearingForce) {
                GearsHeadingForceAppender.getInstance().appendHeadingInfo(dispatchLocation);
            }
        } catch (Throwable e) {
            LogUtils.log(e);
        }
        // Records the outgoing point, including a null one, for statistics.
        logPointCloud.setHasPermission(isHasPermission);
        if (isFirstDeliverLocation) {
            logPointCloud.addPoint(dispatchLocation, SystemClock.elapsedRealtime() - startLoadingTime);
            isFirstDeliverLocation = false;
        } else {
            logPointCloud.addPoint(dispatchLocation, -1L);
        }
        // The check reads the count before incrementing it. Starting from 0, it first passes when
        // pointCount is 61, which is the 62nd point. The cloud is then reported and the count
        // restarts, giving one report per 62 points plus one at each stop.
        if (pointCount++ > 60) {
            logPointCloud.report();
            pointCount = 0;
        }
        // Listeners receive a copy. The handler later changes cachedLocation in place (for example
        // its speed), and the copy keeps those changes out of a result that is still queued.
        final Location fLocation = dispatchLocation == null ? null : new Location(dispatchLocation);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    deliverResult(fLocation);
                } catch (Throwable e) {
                    LogUtils.log(this.getClass(), e);
                }
                checkCurrentLoadState();
            }
        };
        // If the worker thread is alive but its post fails, the task goes to the main looper and
        // still counts as dispatched. If the thread is dead or the check throws, dispatched stays
        // false and the main looper gets the task below, so the task is posted at most once.
        boolean dispatched = false;
        if (mDispatchWorker != null) {
            try {
                if (mDispatchWorker.getLooper().getThread().isAlive() && !mDispatchWorker.post(task)) {
                    mainThreadHandler.post(task);
                }
                dispatched = mDispatchWorker.getLooper().getThread().isAlive();
            } catch (Exception e) {
                // falls back to the main thread below
            }
        }
        if (!dispatched) {
            mainThreadHandler.post(task);
        }
        deliverLocation = dispatchLocation;
        // For Instant, non-Timer strategies every delivery pushes the timeout forward. The timeout
        // handler itself delivers through here, so without fresher points the cached location is
        // re-sent once per getLocationTimeout (for example every 10 s for a 10000 ms timeout).
        if (adopter instanceof Instant && !(adopter instanceof Timer)) {
            loaderHandler.removeMessages(MSG_SECOND_WAITING_TIMEOUT);
            if (!loaderHandler.hasMessages(MSG_SECOND_WAITING_TIMEOUT)) {
                loaderHandler.sendEmptyMessageDelayed(MSG_SECOND_WAITING_TIMEOUT, adopter.getLocationTimeout());
            }
        }
    }

    private String getLocationStr(Location lo){
        return "(纬度="+lo.getLatitude()+",纬度="+lo.getLongitude()+",精度="+lo.getAccuracy()+"),来源=" + lo.getProvider() + ")" ;
    }


    private Location getOfflineLocation() {
        return null;
    }

    /**
     * True when the provider does not suit the mode: a mars point while the mode is
     * "Battery_Sensors", or a gears point while it is "Device_Sensors". Null info or a null
     * location never mismatches.
     */
    private boolean isNotMatch(LocationInfo locationInfo) {
        if (locationInfo == null) {
            return false;
        }
        if (locationInfo.location == null) {
            return false;
        }
        boolean result = "mars".equals(locationInfo.location.getProvider()) && "Battery_Sensors".equals(getLocationMode());
        result |= "gears".equals(locationInfo.location.getProvider()) && "Device_Sensors".equals(getLocationMode());
        return result;
    }

    /**
     * Decides whether the interval handler forces a new request. Both rules must hold: the point
     * is older than 24 s, and the last force was over 6 s ago. A 30 s old point with a force 7 s
     * ago gives true; a 10 s old point gives false. With no point, only the 6 s spacing counts.
     */
    private boolean isOutScopeLocation(Location ofLocation) {
        long now = System.currentTimeMillis();
        if (ofLocation != null) {
            return (now - ofLocation.getTime() > LocationValideInterval) && (now - forceRequestTimestamp > ForceRequestInterval);
        } else {
            return (now - forceRequestTimestamp > ForceRequestInterval);
        }
    }

    private void log2Logan(Location location) {
        if (location == null) {
            LocateLogUtil.log2Logan("locatesdk: locationloader, location is null");
            return;
        }
        if (adopter == null) {
            LocateLogUtil.log2Logan("locatesdk: locationloader, adopter is null");
            return;
        }
        LocateLogUtil.logPoint2Logan(location, "locationloader:bizName:" + this.mBizName, adopter.getName());
    }

    /**
     * Removes any pending interval message before queuing one, so the first Timer delivery starts
     * a single chain one deliver interval later and no second chain runs alongside it.
     */
    private void restartIntervalDeliver() {
        if (loaderHandler != null) {
            if (loaderHandler.hasMessages(MSG_INTERVAL_DELIVER)) {
                loaderHandler.removeMessages(MSG_INTERVAL_DELIVER);
            }
            loaderHandler.sendEmptyMessageDelayed(MSG_INTERVAL_DELIVER, adopter.getDeliverInterval());
        }
    }

    /**
     * Common exit for every outgoing point, including null. It reports and logs the point,
     * delivers it, then logs the InnerApiTimes summary when it is non-empty.
     */
    private void sendOutResult(Location location) {
        snifferReport(location);
        log2Logan(location);
        deliverLocationResult(location);
        String mapString = InnerApiTimes.getMap();
        if (!TextUtils.isEmpty(mapString)) {
            LocateLogUtil.log2Logan(mapString);
        }
    }

    private void snifferReport(Location location) {
        SnifferReporter.error(location, adopter);
    }

    private void uploadLocation2ALog(Location location) {
        if (location == null) {
            return;
        }
        try {
            AlogStorage.wLocation(location, "uploadLocation2ALog");
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    @Override
    public void deliverResult(Location location) {
        // Results that arrive after the loader has stopped are dropped. Delivery, ALog storage and
        // the success count share one try block, so a throwing listener is counted as an error and
        // does not reach the dispatch runnable.
        if (!isStarted()) {
            return;
        }
        try {
            LogUtils.showLocation(TAG + "deliver result: ", location, context);
            super.deliverResult(location);
            uploadLocation2ALog(location);
            SnifferPreProcessReport.snifferSuccess(
                    new SnifferReporter.SnifferModel("_sniffer_module_location_count",
                            mBizName + "_type_loader_count"));
        } catch (Throwable e) {
            SnifferPreProcessReport.snifferError(
                    new SnifferReporter.SnifferModel("MODULE_DELIVER_RESULT",
                    mBizName + "_error"));
            LogUtils.log(this.getClass(), e);
        }
    }

    public LocationStrategy getAdopter() {
        return adopter;
    }

    /**
     * Current heading from the gears heading appender, or 0 when heading force is off.
     */
    public float getCurrentHeading() {
        if (!isGearsNeedBearingForce) {
            return 0;
        } else {
            return GearsHeadingForceAppender.getInstance().getCurrentHeading();
        }
    }

    public String getLocationMode() {
        return locationMode;
    }

    public boolean isUseGps() {
        return isUseGps;
    }

    /**
     * check each location from different provider and push it to deliver
     * if it adopted or just return
     * mars location VS gear location
     */
    @Override
    public boolean onLocationGot(LocationInfo locationInfo) {
        LogUtils.d(TAG + "onLocationGot");
        if (locationInfo == null) {
            LogUtils.d(TAG + "location is null and ts :" + SystemClock.elapsedRealtime());
            return false;
        }
        if(locationInfo.location == null) {
            LogUtils.d(TAG + "onLocationGot location is null");
        } else {
            Bundle bundle = locationInfo.location.getExtras();
            LogUtils.d(TAG + " locationInfo from = " + (bundle == null ? null : bundle.get("from")));
        }

        LocateLogUtil.log2Logan("LocationLoader::onLocationGot point gap=" + (SystemClock.elapsedRealtime() - locationInfo.locationGotTime));

        // Points the strategy rejects only produce a log line and a true return.
        if (adopter.adopt(locationInfo)) {
            if (adopter instanceof Timer) {
                // Until the first point has been delivered, a Timer sends the first matching
                // adopted point at once and restarts the interval chain from that moment. Later
                // points are only cached and go out on the next interval message.
                if (deliverLocation == null) {  // deal with first time
                    LogUtils.d("no wait first time accurate success");
                   if(isNotMatch(locationInfo)){
                       return true;
                   }
                    sendOutResult(locationInfo.location);
                    restartIntervalDeliver();
                }
                if (isNotMatch(locationInfo)) {  // deal with not first time
                    return true;
                }
                // A mismatching provider neither updates the cache nor changes the return value.
                cachedLocation = locationInfo.location;
                return adopter instanceof Instant;
            } else {
                // Points with valid coordinates are cached. Points with invalid coordinates are
                // delivered at once, so listeners see the failure without waiting.
                long waitLong = adopter.getGpsFixFirstWait();
                if (LocationUtils.isValidLatLon(locationInfo.location)) {
                    LogUtils.d(TAG+"onLocationGot update cache");
                    cachedLocation = locationInfo.location;
                } else {
                    LogUtils.d(TAG+"onLocationGot update error");
                    sendOutResult(locationInfo.location);
                }
                // A valid point goes out now if something was already delivered, the GPS-fix wait
                // has elapsed, the location is null, or it comes from mars. Otherwise it stays
                // cached. For example, with a 3000 ms wait and a gears point 1000 ms after start,
                // the point is held, and the MSG_GPS_FIX_FIRST_TIME or timeout message sends the
                // cache later.
                if ((deliverLocation != null) || (SystemClock.elapsedRealtime() - startLoadingTime) >= waitLong
                        || locationInfo.location == null || "mars".equals(locationInfo.location.getProvider())) {
                    LogUtils.d("no wait");
                    if(LocationUtils.isValidLatLon(locationInfo.location)) {
                        LogUtils.d(TAG+"no wait");
                        sendOutResult(locationInfo.location);
                    }
                    return adopter instanceof Instant;
                } else {
                    LogUtils.d("wait for first gps fix");
                    LocateLogUtil.log2Logan(" locationloader::return because wait gps gpsFixFirstWait=" + waitLong);
                }
            }
        } else {
            LocateLogUtil.log2Logan("locationloader:pointer not pass adptor");
        }
        return true;
    }

    /**
     * check location service and permissions
     * register the location purpose
     * restore the offline start location
     * start scan message for Instant, update load time for Newest
     * start heading and shake prevention appenders
     * config GPS, register listener and force a request
     * add interval message for Timer, timeout message otherwise
     * add first gps fix message
     */
    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        SnifferPreProcessReport.snifferSuccess(new SnifferReporter.SnifferModel("_sniffer_module_loader_biz",
                mBizName + "_type_loader_start"));

        LogUtils.d(TAG + "onStartLoading");
        // Reset on every start, so each load records its own first-point latency.
        isFirstDeliverLocation = true;
        try {
            // The check runs unless the shared preference turns it off. It fails when location
            // service is off or either the coarse or the fine permission is missing.
            if (ConfigCenter.getSharePreference().getBoolean("enable_permcheck_inload", true)) {
                String[] locationPerms = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
                if (!LocationUtils.isLocationServiceStart(context) || !LocationUtils.checkPermissions(context, locationPerms)) {
                    isHasPermission = false;
                    LocateLogUtil.log2Logan("locatesdk no permision of coarse and fine_location");
                    SnifferErrorProvider.appendError("location service close no perm", 1);
                    // The null result is delivered from the thread pool, off the caller's thread.
                    // For strategies that are not Instant, checkCurrentLoadState then stops the
                    // load, and the early return skips registering with MasterLocator.
                    LocateThreadPool.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            deliverLocationResult(null);
                            snifferReport(null);
                            LocationUtils.recordHolderHasSignal(null);
                        }
                    });
                    LogUtils.d(TAG + "Location service close no perm");
                    // Instant strategies continue into registration even without permission, so
                    // they still receive the timeout and later points.
                    if (!(adopter instanceof Instant)) {
                        return;
                    }
                } else {
                    isHasPermission = true;
                    LocateLogUtil.log2Logan("LocationLoader::isHasPermission");
                }
            } else {
                LocateLogUtil.log2Logan("LocationLoader::!enablePermCheck");
            }
        } catch (Throwable e) {
            LogUtils.log(e);
        }

        // Taken before posting, so the GPS-fix wait counts from this call rather than from when
        // the posted runnable runs.
        startLoadingTime = SystemClock.elapsedRealtime();
        FakeMainThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                StatusManager.getInstance().addLocationPurpose(adopter.getLocationPurpose());
                if (OfflineProvider.getOfflineSeek() != null) {
                    offlineStartLocation = OfflineProvider.getOfflineSeek().getOfflineStartLocation();
                    LogUtils.d(TAG + "onStartLoading() -> OfflineProvider.getOfflineSeek() != null");
                    LogUtils.d(TAG + "onStartLoading() -> offlineStartLocation = " + offlineStartLocation);
                } else {
                    LogUtils.d(TAG + "onStartLoading（）时 offlineSeek为空");
                }
                LogUtils.d(TAG + "Locate Strategy " + (adopter == null ? "null" : adopter.getClass().getSimpleName()));
                // Instant strategies queue the scan message; Newest strategies record their own
                // load time instead.
                if (adopter instanceof Instant) {
                    loaderHandler.sendEmptyMessage(MSG_START_SCAN_WIFI);
                } else if (adopter instanceof Newest) {
                    ((Newest) adopter).updateLoadTime();
                }
                if (isGearsNeedBearingForce) {
                    GearsHeadingForceAppender.getInstance().start();
                }
                if (isPreventShakingForce
                        && PreventShakingConfig.getInstance(context).isAllowPreventShaking(mBizName)) {
                    PreventShakingAppender.getInstance().start(LocationLoader.this);
                }
                // The strategy's GPS time and distance gaps are pushed into MasterLocator before
                // this loader registers as a listener and forces a request, and
                // forceRequestTimestamp starts the 6 s spacing used by isOutScopeLocation.
                masterLocator.setGpsInfo(adopter.getGpsTimeGap(), adopter.getGpsDistanceGap());
                LogUtils.d("gpsTimeGap = " + adopter.getGpsTimeGap() + " gpsDistanceGap = " + adopter.getGpsDistanceGap());
                LogUtils.d("adopter.getBusinessId: " + ((BaseLocationStrategy) adopter).getBusinessId());
                LocateLogUtil.log2Logan(" LocationLoader onStartLoading adopter=" + adopter.getName());
                masterLocator.addListener(LocationLoader.this, false, isUseGps);
                masterLocator.forceRequest();
                forceRequestTimestamp = System.currentTimeMillis();
                LocateLogUtil.log2Logan("locationloader::forRequest:" + mBizName);
                // Timers get their first interval message at once, with no delay. Every other
                // strategy gets a timeout that delivers the cache, or null, if nothing has gone
                // out by then.
                if (adopter instanceof Timer) {
                    // start timer check and locate
                    if (!loaderHandler.hasMessages(
                            MSG_INTERVAL_DELIVER)) {
                        loaderHandler.sendEmptyMessage(MSG_INTERVAL_DELIVER);
                    }
                } else {
                    if (!loaderHandler.hasMessages(MSG_SECOND_WAITING_TIMEOUT)) {
                        LogUtils.d(TAG + "startLoading and send Message " + loaderHandler.toString());
                        LogUtils.d("adopter LocationTimeout :" + adopter.getLocationTimeout());
                        loaderHandler.sendEmptyMessageDelayed(MSG_SECOND_WAITING_TIMEOUT, adopter.getLocationTimeout());
                    }
                }
                long waitLong = adopter.getGpsFixFirstWait();
                // A zero GPS-fix wait schedules no first-fix message; onLocationGot then never
                // holds points for it, since its elapsed check always passes.
                if (!loaderHandler.hasMessages(MSG_GPS_FIX_FIRST_TIME) && waitLong != 0) {
                    LogUtils.d(TAG + "gps fix first time: " + waitLong);
                    loaderHandler.sendEmptyMessageDelayed(MSG_GPS_FIX_FIRST_TIME, waitLong);
                }
            }
        });
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        FakeMainThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("onStopLoading");
                // Mirrors the start runnable: drops the purpose and saves offlineStartLocation
                // back to OfflineProvider, so the next start can restore it.
                StatusManager.getInstance().removeLocationPurpose(adopter.getLocationPurpose());
                if (OfflineProvider.getOfflineSeek() != null) {
                    OfflineProvider.getOfflineSeek().updateOfflineStartLocation(offlineStartLocation);
                    LogUtils.d(TAG + "onStopLoading()时：OfflineSeekProvider.getOfflineSeek()！=null & offlineStartLocation=" + offlineStartLocation);
                } else {
                    LogUtils.d(TAG + "onStopLoading()时：OfflineSeekProvider.getOfflineSeek()=null ");
                }
                LocateLogUtil.log2Logan("LocationLoader::onStopLoading::adopter=" + adopter.getName());
                // Removing the listener first ends new callbacks. The messages for this strategy
                // type are then removed, so no timed delivery follows the stop.
                masterLocator.removeListener(LocationLoader.this);
                loaderHandler.removeMessages(MSG_SECOND_WAITING_TIMEOUT);
                if (adopter instanceof Instant) {
                    loaderHandler.removeMessages(MSG_START_SCAN_WIFI);
                }
                // Timers forget their cache, so a restarted Timer does not send the previous
                // session's point.
                if (adopter instanceof Timer) {
                    cachedLocation = null;
                    loaderHandler.removeMessages(MSG_INTERVAL_DELIVER);
                }
                if (adopter.getGpsFixFirstWait() != 0) {    //clear Message
                    loaderHandler.removeMessages(MSG_GPS_FIX_FIRST_TIME);
                }
                if (isGearsNeedBearingForce) {
                    GearsHeadingForceAppender.getInstance().stop();
                }
                // Point statistics restart with each load, and the pending cloud is reported once
                // per stop.
                pointCount = 0;
                if (isPreventShakingForce
                        && PreventShakingConfig.getInstance(context).isAllowPreventShaking(mBizName)) {
                    PreventShakingAppender.getInstance().stop(LocationLoader.this);
                }
                logPointCloud.report();
            }
        });
        // These two run synchronously, unlike the posted cleanup. Any later delivery goes to the
        // main looper, and startLoadingTime is 0 until the next start.
        mDispatchWorker = null;
        startLoadingTime = 0;
    }

    private class LoaderHandler extends Handler {

        LoaderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sends a copy of the cache marked with "from"="cache" in its extras and stamped
                // with the current time, so the original cached time is kept. With no cache, null
                // is sent; for Instant, non-Timer strategies this delivery re-arms the timeout.
                case MSG_SECOND_WAITING_TIMEOUT: {
                    LocateLogUtil.log2Logan("LocationLoader::timeout");
                    Location tmpLocation = (cachedLocation == null) ? null : new Location(cachedLocation);
                    if (tmpLocation != null) {
                        Bundle bundle = tmpLocation.getExtras();
                        if (bundle == null) {
                            bundle = new Bundle();
                            tmpLocation.setExtras(bundle);
                        }
                        bundle.putString("from",
                                "cache");
                        tmpLocation.setTime(System.currentTimeMillis());
                    }
                    sendOutResult(tmpLocation);
                }
                break;
                case MSG_INTERVAL_DELIVER: {
                    LogUtils.d("MSG_INTERVAL_DELIVER");
                    // getOfflineLocation returns null, so the interval delivery always uses
                    // cachedLocation.
                    Location location = getOfflineLocation();
                    if (location == null) {
                        location = cachedLocation;
                        // This adjusts only a mars cache that has extras while a GPS cache exists.
                        // If the point is 5 s old or more, its speed is zeroed, and it takes the
                        // gpsQuality from the GPS cache extras. These changes are made on
                        // cachedLocation itself.
                        if ((cachedLocation != null) && "mars".equals(cachedLocation.getProvider())
                                && cachedLocation.getExtras() != null
                                && CacheLocationInfoProvider.getGpsCachedLocationWrapper().cacheLocation != null) {
                            long gpsLocationTime = cachedLocation.getTime();
                            long now = System.currentTimeMillis();
                            if (now - gpsLocationTime >= 5000) {
                                cachedLocation.setSpeed(0);
                            }
                            Bundle temp = CacheLocationInfoProvider.getGpsCachedLocationWrapper().cacheLocation.getExtras();
                            if (temp != null) {
                                int newSat = temp.getInt("gpsQuality");
                                cachedLocation.getExtras().putInt("gpsQuality", newSat);
                            }
                        }
                    }
                    // Each interval sends a fresh copy of the same cache, so a Timer keeps
                    // repeating its last point until a newer one arrives.
                    if (location != null) {
                        Location location1 = new Location(location);
                        sendOutResult(location1);
                    }
                    // Stale or missing points trigger a new forced request, at most once per 6 s.
                    if (isOutScopeLocation(location)) {
                        forceRequestTimestamp = System.currentTimeMillis();
                        masterLocator.forceRequest();
                        LocateLogUtil.log2Logan("locationloader::forRequest:" + mBizName);
                    }
                    LogUtils.d(TAG + "adopter.getDeliverInterval() is " + adopter.getDeliverInterval());
                    // Re-queues itself every time, so the chain runs until onStopLoading removes
                    // MSG_INTERVAL_DELIVER.
                    sendEmptyMessageDelayed(MSG_INTERVAL_DELIVER,
                            adopter.getDeliverInterval());
                    break;
                }
                case MSG_GPS_FIX_FIRST_TIME: {
                    LogUtils.d("MSG_GPS_FIX_FIRST_TIME");
                    // Ends the GPS-fix wait. Whatever was cached so far is sent, and nothing is
                    // sent if no point has arrived.
                    if (cachedLocation != null) {
                        sendOutResult(cachedLocation);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
