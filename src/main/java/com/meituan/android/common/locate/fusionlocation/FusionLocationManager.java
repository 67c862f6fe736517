/*
 * Filters each incoming location fix and decides which point to hand back: the fix itself, a
 * recently accepted fix when the drift filter rejects it, or an inaccurate fix held for a short
 * correction window. filterLocation is the entry point. fuseLocation validates the fix and reuses
 * the cached result for a repeated input, and computeFusedLocation runs the pipeline:
 * time-windowed histories, stability scoring, GNSS listener control, indoor/outdoor
 * classification, drift filtering, space-speed accuracy inflation and first-point delay
 * correction. Every step writes diagnostics into one JSONObject, which logResult emits. The
 * singleton keeps histories, the pending point and the sequence counter across calls, so each
 * result depends on the order of earlier calls.
 */
package com.meituan.android.common.locate.fusionlocation;

import android.os.Build;
import android.os.Bundle;
import android.util.Pair;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.controller.HighQualityController;
import com.meituan.android.common.locate.controller.IndoorOutdoorController;
import com.meituan.android.common.locate.fusionlocation.bean.FusionState;
import com.meituan.android.common.locate.fusionlocation.controller.FusionController;
import com.meituan.android.common.locate.fusionlocation.featues.FeatureStore;
import com.meituan.android.common.locate.fusionlocation.strategy.KalmanDriftFilter;
import com.meituan.android.common.locate.fusionlocation.strategy.SpaceSpeedStrategy;
import com.meituan.android.common.locate.fusionlocation.strategy.StabilityScorer;
import com.meituan.android.common.locate.fusionlocation.utils.BoundedList;
import com.meituan.android.common.locate.fusionlocation.utils.CurveUtils;
import com.meituan.android.common.locate.fusionlocation.utils.FusionUtils;
import com.meituan.android.common.locate.loader.LocationStrategy;
import com.meituan.android.common.locate.loader.strategy.NaviInstant;
import com.meituan.android.common.locate.loader.strategy.Timer;
import com.meituan.android.common.locate.platform.logs.DebugLog;
import com.meituan.android.common.locate.provider.AppInfo2;
import com.sankuai.meituan.location.collector.CollectorManager;
import com.meituan.android.common.locate.reporter.ReportConfig;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FusionLocationManager {

    /**
     * Both are overwritten at the end of every computeFusedLocation run that reaches its normal
     * return path; lastOutputLocation may be null.
     */
    public MtLocation lastInputLocation;
    public MtLocation lastOutputLocation;

    /**
     * A sample timed by wall clock: startTime is set at construction, and endTime is filled in
     * when addRecord adds the next sample.
     */
    private static class TimedSample {
        long endTime;
        long sampleTime;
        float sampleAccuracy;

        public TimedSample(long samTime, float samAcc) {
            this.sampleTime = samTime;
            this.sampleAccuracy = samAcc;
        }

        /**
         * Field initializers run before the constructor body, so this is the creation time, which
         * addRecord uses for pruning.
         */
        long startTime = System.currentTimeMillis();
    }

    private List<TimedSample> records = new CopyOnWriteArrayList<>();
    private TimedSample lastRecord;

    public int totalCount = 0;
    public int filteredCount = 0;

    /**
     * Reset to -1 on every call and scored only for "mars" fixes, so -1 means "no stability score
     * for this point". The indoor/outdoor callback also reads it.
     */
    public int gpsStabilityResult = -1;

    public long lastTime = System.currentTimeMillis();
    public long lastReturnTime = System.currentTimeMillis();
    public long inputTime = System.currentTimeMillis();
    public long returnTime = System.currentTimeMillis();

    /**
     * Set together with pendingLocation when a first or post-gap inaccurate point is held; the
     * correction window is measured from this time.
     */
    private long pendingTime = System.currentTimeMillis();
    private MtLocation pendingLocation;

    public int sequenceNumber = 0;
    /**
     * hasPending marks an open correction window; isFirstPoint and isBackgroundFix only choose
     * which label the correction log gets.
     */
    private boolean hasPending = false;
    private boolean isFirstPoint = false;
    private boolean isBackgroundFix = false;
    /**
     * Capacities handed to BoundedList; each history is also pruned by age in computeFusedLocation
     * or collectSpaceSpeedStats.
     */
    private static int locationCacheSize = 6;
    private static int spaceSpeedCacheSize = 30;
    private BoundedList<Pair<Long, MtLocation>> outputHistory = new BoundedList<>(locationCacheSize);
    private BoundedList<Pair<Long, MtLocation>> marsHistory = new BoundedList<>(locationCacheSize);
    private BoundedList<Pair<Long, MtLocation>> spaceSpeedHistory = new BoundedList<>(spaceSpeedCacheSize);
    private FusionState fusionState = new FusionState();

    private static volatile FusionLocationManager instance;

    private static final String manufacturer = Build.MANUFACTURER;
    private static final String model = Build.MODEL;

    /**
     * These config values are read once, when the singleton is built; computeFusedLocation
     * re-reads getHistoryWindow on every call for the mars and output histories.
     */
    private long historyWindow = ReportConfig.getInstance(CollectorManager.getContext()).getHistoryWindow();
    private boolean preferMinAccuracy = ReportConfig.getInstance(CollectorManager.getContext()).isPreferMinAccuracy();
    private boolean correctionEnabled = ReportConfig.getInstance(CollectorManager.getContext()).isCorrectionEnabled();
    private long delayLimit = ReportConfig.getInstance(CollectorManager.getContext()).getDelayLimit();
    private int marsAccThreshold = ReportConfig.getInstance(CollectorManager.getContext()).getMarsAccThreshold();
    private int gearsNetAccThreshold = ReportConfig.getInstance(CollectorManager.getContext()).getGearsNetAccThreshold();
    private int gearsGpsAccThreshold = ReportConfig.getInstance(CollectorManager.getContext()).getGearsGpsAccThreshold();

    private boolean spaceSpeedEnabled = ReportConfig.getInstance(CollectorManager.getContext()).isSpaceSpeedEnabled();
    private double speedVarianceLimit = ReportConfig.getInstance(CollectorManager.getContext()).getSpeedVarianceLimit();
    private double speedDiffLimit = ReportConfig.getInstance(CollectorManager.getContext()).getSpeedDiffLimit();
    private double maxAccuracy = ReportConfig.getInstance(CollectorManager.getContext()).getMaxAccuracy();
    private double accuracyScale = ReportConfig.getInstance(CollectorManager.getContext()).getAccuracyScale();

    /**
     * An accuracy-inflation episode is active for 15000 ms after accModifyStartTime;
     * applySpaceSpeedFilter ends it.
     */
    private boolean accModifyActive = false;
    private long accModifyStartTime = System.currentTimeMillis();

    private FusionLocationManager() {
    }

    /**
     * Double-checked locking; the volatile field makes a fully constructed instance visible to
     * other threads.
     */
    public static FusionLocationManager getInstance() {
        if (instance == null) {
            synchronized (FusionLocationManager.class) {
                if (instance == null) {
                    instance = new FusionLocationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Extras are created up front because the later steps and the NaviInstant flag write keys into
     * them without further checks.
     */
    public MtLocation filterLocation(MtLocation location, LocationStrategy strategy) {
        JSONObject jsonObject = new JSONObject();
        if (location.getExtras() == null) {
            location.setExtras(new Bundle());
        }

        MtLocation outLocation = fuseLocation(location, jsonObject);
        try {
            // NaviInstant gets the original point flagged with is_filter, other strategies get the fused point
            if (strategy instanceof NaviInstant) {
                // The flag compares identity, so it is true for a fallback point, and also when
                // fuseLocation returned null for invalid coordinates; the original point is still
                // returned.
                location.getExtras().putBoolean("is_filter", location != outLocation);
                jsonObject.put("mAdopter", "NaviInstant");
            } else {
                // Other strategies receive the fused point, which is null when the coordinates are
                // invalid or when a rejected point has no history to fall back on.
                location = outLocation;
                if (strategy instanceof Timer) {
                    jsonObject.put("mAdopter", "Timer");
                }
            }
        } catch (JSONException e) {
            DebugLog.log("fusionLocationMain:" + e.getMessage());
        }
        // Runs after the try block, so a JSON error still produces a log.
        logResult(jsonObject);
        return location;
    }

    private MtLocation fuseLocation(MtLocation location, JSONObject jsonObject) {
        if (!LocationUtils.isValidLatLon(location)) {
            // Clearing the state stops a later input from matching a stale cached pair.
            fusionState.clear();
            return null;
        }
        // Passing the same object again returns the stored output without rerunning the pipeline,
        // so sequenceNumber and the histories are not advanced twice.
        MtLocation cached = getCachedFusedLocation(location);
        if (cached != null) {
            return cached;
        }
        fusionState.setInput(location);
        MtLocation result = computeFusedLocation(location, jsonObject);
        // Only non-null results are stored as the cached output.
        if (result != null) {
            fusionState.output = result;
        }
        return result;
    }

    private MtLocation getCachedFusedLocation(MtLocation location) {
        // Compares references, not coordinates: an equal but distinct fix is processed afresh.
        if (fusionState.input != null && fusionState.input == location) {
            return fusionState.output;
        }
        return null;
    }

    private MtLocation computeFusedLocation(MtLocation location, JSONObject jsonObject) {
        if (location == null || !LocationUtils.isValidLatLon(location)) {
            return null;
        }
        MtLocation outLocation = null;
        try {
            inputTime = System.currentTimeMillis();
            // Counts every processed fix; a value of 1 marks the first point for the correction
            // step.
            sequenceNumber++;
            jsonObject.put("fusionVersion", "v9");
            jsonObject.put("model", model);
            jsonObject.put("carrier", manufacturer);
            jsonObject.put("clientTS", inputTime);
            // "gears" is logged as NetWork, and every other provider as GPS.
            jsonObject.put("\u70b9\u7c7b\u578b", "gears".equals(location.getProvider()) ? "NetWork" : "GPS");
            jsonObject.put("\u70b9\u5e8f\u5217", sequenceNumber);
            StringBuilder locationSummary = new StringBuilder();
            // Coordinates enter the log only when config allows it; the other fields are always
            // logged.
            if (ReportConfig.getInstance(CollectorManager.getContext()).isLogLatLngEnabled()) {
                locationSummary.append("lat-").append(FusionUtils.format(location.getLatitude())).append("|lng-").append(FusionUtils.format(location.getLongitude()));
            }
            locationSummary.append("|provider-").append(location.getProvider()).append("|orgtime-").append(location.getTime()).append("|acc-").append(location.getAccuracy()).append("|speed-").append(FusionUtils.formatBrief(location.getSpeed())).append("|bear-").append(FusionUtils.formatBrief(location.getBearing())).append("|from-").append(location.getFrom());
            jsonObject.put("inputLocation", locationSummary);
            jsonObject.put("isAllowHighQuality", HighQualityController.getInstance().isAllowHighQuality());
            // Stats are gathered for every fix before drift filtering, but they are used only if
            // the point is accepted.
            HashMap<String, Object> spaceSpeedInfo = collectSpaceSpeedStats(location);
            gpsStabilityResult = -1;
            if ("mars".equals(location.getProvider())) {
                marsHistory.add(new Pair<>(inputTime, location));
                long marsWindow = ReportConfig.getInstance(CollectorManager.getContext()).getHistoryWindow();
                long firstTime = marsHistory.get(0).first;
                // Drops head entries older than the window relative to this call. With a 10000 ms
                // window and entries at now-12000, now-5000 and now, only the first is removed.
                // The entry just added has age 0, so the list empties only if the window is
                // negative.
                while (inputTime - firstTime > marsWindow) {
                    marsHistory.remove(0);
                    if (marsHistory.size() > 0) {
                        firstTime = marsHistory.get(0).first;
                    } else {
                        break;
                    }
                }
                gpsStabilityResult = StabilityScorer.score(marsHistory, jsonObject);
            }
            jsonObject.put("gpsStabilityResult", gpsStabilityResult);
            // Without high-quality mode the GNSS listener is closed. Otherwise, when config
            // enables control, a stability score (not -1) closes it, and no score reopens it.
            if (!HighQualityController.getInstance().isAllowHighQuality()) {
                if (FusionController.getInstance().isGpsListenerOpen()) {
                    LogUtils.log("fusion::setGpsListenerState close");
                    FusionController.getInstance().setGpsListenerState(false);
                    jsonObject.put("GnssStatus\u72b6\u6001", "\u5df2\u5173\u95ed\uff0c\u79bb\u5f00\u6253\u8f66\u9996\u9875");
                }
            } else if (ReportConfig.getInstance(CollectorManager.getContext()).isGnssStatusControlEnabled()) {
                if (gpsStabilityResult != -1) {
                    if (FusionController.getInstance().isGpsListenerOpen()) {
                        LogUtils.log("fusion::setGpsListenerState close");
                        FusionController.getInstance().setGpsListenerState(false);
                        jsonObject.put("GnssStatus\u72b6\u6001", "\u5df2\u5173\u95ed\uff0c\u5ba4\u5916\u7a33\u5b9a\u72b6\u6001");
                    }
                } else if (!FusionController.getInstance().isGpsListenerOpen()) {
                    LogUtils.log("fusion::setGpsListenerState open");
                    FusionController.getInstance().setGpsListenerState(true);
                    jsonObject.put("GnssStatus\u72b6\u6001", "\u5df2\u91cd\u542f\uff0cGPS\u70b9\u76ee\u524d\u4e0d\u7a33\u5b9a");
                }
            }
            jsonObject.put("gnssStatusIsOpen", FusionController.getInstance().isGpsListenerOpen());
            // Replaced on every call so that the classifier's putLog entries go into this call's
            // JSON record.
            IndoorOutdoorController.getInstance().setCallback(new IndoorOutdoorController.Callback2() {
                @Override
                public int getGpsStabilityResult() {
                    return instance.gpsStabilityResult;
                }

                @Override
                public void putLog(String key, Object value) {
                    try {
                        jsonObject.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            double indoorScore = (double) IndoorOutdoorController.getInstance().classify(location).second;
            // The score is the second element of the classify result; 0.5 or more counts as
            // indoor.
            boolean indoor = indoorScore >= 0.5;
            jsonObject.put("\u878d\u5408\u5ba4\u5185\u5916", indoor);
            if (location.getExtras() == null) {
                location.setExtras(new Bundle());
            }
            // Defaults are reset on every pass: no delay, accuracy unmodified, and modify_acc
            // equal to the fix's own accuracy. Later steps overwrite them.
            location.getExtras().putLong("fusion_delay_time", 0L);
            location.getExtras().putInt("is_modified_acc", 0);
            location.getExtras().putFloat("modify_acc", location.getAccuracy());
            // Also receives the manager itself; KalmanDriftFilter's static longGap, pointSpeed and
            // reason fields are read below.
            boolean bad = KalmanDriftFilter.isBadPoint(location, indoor, jsonObject, instance);
            if (!bad) {
                // An accepted point may get an inflated modify_acc. It is then appended to
                // outputHistory, which is pruned by age like the mars history.
                applySpaceSpeedFilter(location, jsonObject, spaceSpeedInfo);
                outputHistory.add(new Pair<>(inputTime, location));
                long historyWindowMs = ReportConfig.getInstance(CollectorManager.getContext()).getHistoryWindow();
                long firstT = outputHistory.get(0).first;
                while (inputTime - firstT > historyWindowMs) {
                    outputHistory.remove(0);
                    if (outputHistory.size() > 0) {
                        firstT = outputHistory.get(0).first;
                    } else {
                        break;
                    }
                }
                outLocation = location;
            } else if (outputHistory.size() >= 1) {
                // a rejected point falls back to a recent accepted one
                if (!preferMinAccuracy) {
                    // Without the preference, the most recently accepted point is reused.
                    outLocation = outputHistory.get(outputHistory.size() - 1).second;
                } else {
                    double minAcc = Double.MAX_VALUE;
                    // With five or more entries, the point with the smallest accuracy wins, and
                    // "<=" breaks ties toward the later one. For accuracies 20, 10, 30, 10, 15 the
                    // fourth entry is returned.
                    if (outputHistory.size() >= 5) {
                        for (int i = 0; i < outputHistory.size(); i++) {
                            Pair<Long, MtLocation> item = outputHistory.get(i);
                            if (item.second.getAccuracy() <= minAcc) {
                                outLocation = item.second;
                                minAcc = item.second.getAccuracy();
                            }
                        }
                        jsonObject.put("\u9009\u70b9\u7b56\u7565", true);
                    } else {
                        outLocation = outputHistory.get(outputHistory.size() - 1).second;
                    }
                }
                // This writes into the extras of a point that may already have been returned
                // earlier.
                outLocation.getExtras().putLong("fusion_delay_time", 0L);
            }
            if (correctionEnabled) {
                // Correction starts on the first call or after the drift filter reports a long
                // gap. A point becomes pending when its accuracy reaches the threshold for its
                // provider; "gears" thresholds depend on the indoor result.
                if (sequenceNumber == 1 || KalmanDriftFilter.longGap) {
                    isFirstPoint = false;
                    isBackgroundFix = false;
                    if (("mars".equals(location.getProvider()) && location.getAccuracy() >= marsAccThreshold) || ("gears".equals(location.getProvider()) && indoor && location.getAccuracy() >= gearsNetAccThreshold) || ("gears".equals(location.getProvider()) && !indoor && location.getAccuracy() >= gearsGpsAccThreshold)) {
                        hasPending = true;
                        if (sequenceNumber == 1) {
                            isFirstPoint = true;
                        } else if (KalmanDriftFilter.longGap) {
                            isBackgroundFix = true;
                        }
                        location.getExtras().putLong("fusion_delay_time", delayLimit);
                        pendingTime = inputTime;
                        pendingLocation = location;
                        // The pending point is returned even if the drift filter rejected it,
                        // carrying the full delayLimit.
                        outLocation = location;
                    }
                }
            }
            // within the delay window a more accurate, moved point replaces the pending inaccurate one
            if (correctionEnabled && hasPending) {
                // The strict ">" skips the call that opened the window, whose inputTime equals
                // pendingTime. With delayLimit 3000 and pending at 1000, calls from 1001 through
                // 4000 qualify.
                if (inputTime > pendingTime && inputTime - pendingTime <= delayLimit) {
                    // The replacement must be strictly more accurate and differ in both latitude
                    // and longitude.
                    if (location.getAccuracy() < pendingLocation.getAccuracy() && location.getLatitude() != pendingLocation.getLatitude() && location.getLongitude() != pendingLocation.getLongitude()) {
                        hasPending = false;
                        if (bad) {
                            // A rejected point that corrects the pending one is still stored, so
                            // later fallbacks can use it.
                            outputHistory.add(new Pair<>(inputTime, location));
                            jsonObject.put("\u98d8\u70b9\u653e\u884c", true);
                        }
                        if (isFirstPoint) {
                            jsonObject.put("\u9996\u70b9\u4fee\u6b63", "\u5168\u5c40" + sequenceNumber);
                            isFirstPoint = false;
                        } else if (isBackgroundFix) {
                            jsonObject.put("\u9996\u70b9\u4fee\u6b63", "\u540e\u53f0" + sequenceNumber);
                            isBackgroundFix = false;
                        }
                        outLocation = location;
                    } else {
                        // Reports the remaining wait. With delayLimit 3000 and 1500 ms elapsed,
                        // fusion_delay_time is 1500.
                        location.getExtras().putLong("fusion_delay_time", delayLimit - (inputTime - pendingTime));
                        // A rejected point keeps the fallback or pending output chosen above.
                        if (!bad) {
                            outLocation = location;
                        }
                    }
                }
            }
            if (outLocation != null) {
                StringBuilder outputLocationSummary = new StringBuilder();
                if (ReportConfig.getInstance(CollectorManager.getContext()).isLogLatLngEnabled()) {
                    outputLocationSummary.append("lat-").append(FusionUtils.format(outLocation.getLatitude())).append("|lng-").append(FusionUtils.format(outLocation.getLongitude()));
                }
                outputLocationSummary.append("|provider-").append(outLocation.getProvider()).append("|orgtime-").append(outLocation.getTime()).append("|acc-").append(outLocation.getAccuracy()).append("|speed-").append(FusionUtils.formatBrief(outLocation.getSpeed())).append("|bear-").append(FusionUtils.formatBrief(outLocation.getBearing())).append("|from-").append(outLocation.getFrom());
                if (outLocation.getExtras() != null) {
                    jsonObject.put("fusion_delay_time", outLocation.getExtras().getLong("fusion_delay_time", 0));
                    jsonObject.put("is_modified_acc", outLocation.getExtras().getInt("is_modified_acc", 0));
                }
                jsonObject.put("outputLocation", outputLocationSummary);
            }
            // Times and last points are recorded only on the normal path, not when an exception is
            // caught.
            returnTime = System.currentTimeMillis();
            jsonObject.put("returnTS", returnTime);
            lastTime = inputTime;
            lastInputLocation = location;
            lastReturnTime = returnTime;
            lastOutputLocation = outLocation;
            AppInfo2.init(CollectorManager.getContext());
            // For the one host package checked here, the raw input is returned with the filter
            // verdict and toast text attached, whatever was chosen above.
            if ("com.meituan.mars.compareapp".equals(AppInfo2.getPackageName())) {
                location.getExtras().putBoolean("isFilterGpsPoint", bad);
                location.getExtras().putString("fusion_toast", FusionUtils.toToastText(jsonObject));
                return location;
            }
            return outLocation;
        } catch (Exception e) {
            // Any exception in the pipeline is logged, and the input is returned unchanged below.
            DebugLog.log("fusionLocationMain:" + e.getMessage());
        }
        return location;
    }

    private HashMap<String, Object> collectSpaceSpeedStats(MtLocation location) {
        // The default map says "invalid", which applySpaceSpeedFilter treats as "do nothing".
        HashMap<String, Object> stats = new HashMap<>();
        stats.put("spaceSpeedIsValid", false);
        if (!spaceSpeedEnabled) {
            return stats;
        }
        Pair<Long, MtLocation> item = new Pair<>(inputTime, location);
        spaceSpeedHistory.add(item);
        long firstT = spaceSpeedHistory.get(0).first;
        // Pruned with the historyWindow field read at construction, not re-read from config.
        while (inputTime - firstT > historyWindow) {
            spaceSpeedHistory.remove(0);
            if (spaceSpeedHistory.size() > 0) {
                firstT = spaceSpeedHistory.get(0).first;
            } else {
                break;
            }
        }
        // The strategy's map replaces the default, so its keys decide validity.
        stats = SpaceSpeedStrategy.compute(spaceSpeedHistory);
        return stats;
    }

    private void applySpaceSpeedFilter(MtLocation location, JSONObject jsonObject, HashMap<String, Object> spaceSpeedInfo) throws JSONException {
        if (!spaceSpeedEnabled) {
            return;
        }
        // Expiry is checked before the validity test, so an episode can end even on a call with
        // invalid stats.
        if (accModifyActive && (inputTime - accModifyStartTime) > 15000L) {
            accModifyActive = false;
        }
        boolean valid = FusionUtils.toBoolean(spaceSpeedInfo.get("spaceSpeedIsValid"), false);
        if (!valid) {
            return;
        }
        // Missing or unconvertible values become -1.0.
        double ssMax = FusionUtils.toDouble(spaceSpeedInfo.get("spaceSpeedMax"), -1.0);
        double ssMin = FusionUtils.toDouble(spaceSpeedInfo.get("spaceSpeedMin"), -1.0);
        double ssMean = FusionUtils.toDouble(spaceSpeedInfo.get("spaceSpeedMean"), -1.0);
        double ssVariance = FusionUtils.toDouble(spaceSpeedInfo.get("spaceSpeedVariance"), -1.0);
        // Logged before the provider check, so network fixes record the stats too.
        jsonObject.put("spaceSpeedMax", FusionUtils.formatBrief(ssMax));
        jsonObject.put("spaceSpeedMin", FusionUtils.formatBrief(ssMin));
        jsonObject.put("spaceSpeedMean", FusionUtils.formatBrief(ssMean));
        jsonObject.put("spaceSpeedVariance", FusionUtils.formatBrief(ssVariance));
        // Accuracy is inflated only for "mars" fixes.
        if (!"mars".equals(location.getProvider())) {
            return;
        }
        // Any one trigger suffices: speed variance, the spread between max and mean, a gap of more
        // than 10 between the filter's point speed and the reported speed, a specific drift-filter
        // reason, or an open GNSS listener with a gnssStatusScore of at least 4.5. A missing score
        // defaults to 10.0 and so triggers whenever the listener is open.
        boolean shouldModify = ssVariance > speedVarianceLimit ||
                Math.abs(ssMax - ssMean) > speedDiffLimit ||
                Math.abs(KalmanDriftFilter.pointSpeed - location.getSpeed()) > 10.0 ||
                "\u653e-\u4e3b\u6d41\u7a0b\u8fde\u7eed\u5361\u70b9>60".equals(KalmanDriftFilter.reason) ||
                (FusionController.getInstance().isGpsListenerOpen() &&
                        FusionUtils.toDouble(FeatureStore.getFeatures().get("gnssStatusScore"), 10.0) >= 4.5);
        if (!shouldModify) {
            return;
        }
        // accuracy is inflated, the scale decaying over 15 seconds and capped at maxAccuracy
        float originalAcc = location.getAccuracy();
        float modifiedAcc;
        if (!accModifyActive) {
            // The first trigger starts an episode at elapsed 0. For example, if interpolate yields
            // 3, accuracy 20 with maxAccuracy 50 gives min(60, 50) = 50.
            double scale = CurveUtils.interpolate(0.0, accuracyScale, 15.0, 1.0);
            modifiedAcc = (float) Math.min((double) originalAcc * scale, maxAccuracy);
            accModifyStartTime = inputTime;
            accModifyActive = true;
        } else {
            // Elapsed seconds since the episode began; abs keeps the value non-negative if the
            // clock moves backwards.
            double elapsedSeconds = Math.abs(inputTime - accModifyStartTime) / 1000.0;
            double scale = CurveUtils.interpolate(elapsedSeconds, accuracyScale, 15.0, 1.0);
            modifiedAcc = (float) Math.min((double) originalAcc * scale, maxAccuracy);
        }
        // Only the extras change; the fix's own getAccuracy value stays as reported.
        location.getExtras().putFloat("modify_acc", modifiedAcc);
        location.getExtras().putInt("is_modified_acc", 1);
        jsonObject.put("modify_acc", FusionUtils.format(originalAcc) + "->" + FusionUtils.format(modifiedAcc));
    }

    private void logResult(JSONObject jsonObject) {
        // The toast text is built on every call, even though it is shown only for the one host
        // package.
        String toastText = FusionUtils.toToastText(jsonObject);
        String packageName = AppInfo2.getPackageName();
        if ("com.meituan.mars.compareapp".equals(packageName)) {
            LogUtils.log("FusionLocationManager\ttoast\t" + toastText);
            ToastUtils.show(toastText);
        }
        if (ReportConfig.getInstance(CollectorManager.getContext()).isDebugLogEnabled()) {
            DebugLog.log(jsonObject.toString());
        }
        if (ReportConfig.getInstance(CollectorManager.getContext()).isFileLogEnabled()) {
            FileLogger.getInstance().write(jsonObject.toString());
        }
    }

    /**
     * Closes the previous sample, drops samples that started more than historyWindow before the
     * new one, then appends it. With a 10000 ms window and samples at 0 and 4000, a new sample at
     * 12000 removes the first (12000 > 10000) and keeps the second (8000).
     */
    public void addRecord(long sampleTime, float sampleAccuracy) {
        if (lastRecord != null) {
            lastRecord.endTime = System.currentTimeMillis();
        }
        lastRecord = new TimedSample(sampleTime, sampleAccuracy);
        while (!records.isEmpty() && lastRecord.startTime - records.get(0).startTime > historyWindow) {
            records.remove(0);
        }
        records.add(lastRecord);
    }

    /**
     * Returns 0 for a null location, missing extras or an absent key, so callers can use the value
     * without checks.
     */
    public long getFusionDelayTime(MtLocation location) {
        if (location == null) {
            return 0;
        }
        return location.getExtras() != null ? location.getExtras().getLong("fusion_delay_time", 0) : 0;
    }
}
