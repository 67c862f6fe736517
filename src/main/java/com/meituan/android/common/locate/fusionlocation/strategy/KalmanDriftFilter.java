/*
 * Decides whether an incoming location fix is a drift point to hold back, using an extended Kalman
 * filter over a local planar state (x, y, heading, speed) kept in static matrices that every call
 * shares. isBadPoint drives each step: it reads timing and counters from the
 * FusionLocationManager, reinitializes the filter through initialize on the first fix or after a
 * gap over 60 s, and otherwise runs predict, setMeasurement and correct in that order. It then
 * converts the corrected position back to latitude and longitude and applies a chain of distance,
 * speed, accuracy and GNSS score tests. The verdict and its reason are written into
 * counterCheckSpi, and the manager's consecutive release and bad counters are updated.
 */
package com.meituan.android.common.locate.fusionlocation.strategy;

import android.os.Bundle;
import android.util.Pair;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.fusionlocation.FusionLocationManager;
import com.meituan.android.common.locate.fusionlocation.controller.FusionController;
import com.meituan.android.common.locate.fusionlocation.featues.FeatureStore;
import com.meituan.android.common.locate.fusionlocation.featues.MotionFeatures;
import com.meituan.android.common.locate.fusionlocation.matrix.Matrix;
import com.meituan.android.common.locate.fusionlocation.utils.CurveUtils;
import com.meituan.android.common.locate.fusionlocation.utils.FusionUtils;
import com.meituan.android.common.locate.platform.logs.DebugLog;
import com.sankuai.meituan.location.collector.CollectorManager;
import com.meituan.android.common.locate.reporter.ReportConfig;
import com.meituan.android.common.locate.util.LocationUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class KalmanDriftFilter {

    /**
     * Vectors here are 1x4 row matrices indexed (0, i): 0 and 1 are planar offsets from the
     * reference point, 2 is heading in radians and 3 is speed; the 4x4 matrices use the same index
     * order.
     */
    private static Matrix state = new Matrix(1, 4);//状态向量(x,y,θ,v)
    private static Matrix predictedState = new Matrix(1, 4);//预测的状态向量(x,y,θ,v)
    private static Matrix measurement = new Matrix(1,4);//测量值
    private static Matrix jacobian = Matrix.identity(4, 4);//Jacobian矩阵？
    private static Matrix covariance = Matrix.identity(4, 4);//协方差矩阵
    private static Matrix predictedCovariance = Matrix.identity(4, 4);//预测的协方差矩阵
    private static Matrix processNoise = Matrix.identity(4, 4);//预测的过程噪声协方差矩阵
    private static Matrix observationMatrix = Matrix.identity(4, 4);//观测矩阵
    private static Matrix measurementNoise = Matrix.identity(4, 4);//测量噪声协方差矩阵

    /**
     * Reference point set by initialize; every later fix is projected relative to it, so a
     * reinitialization moves the planar origin.
     */
    private static double refLatitude;//纬度
    private static double refLongitude;//经度
    /**
     * Base multiplier on accuracy squared for position noise; it is also the fallback when the
     * stored GNSS score is absent.
     */
    private static double GNSS_MEASUREMENT_NOISE_VARIANCE = 10d;//GNSS观测噪声

    /**
     * Holds the previous call's drift verdict rather than the caller's indoor flag: isBadPoint
     * returns it for a repeated timestamp and reads it in the speed tests before overwriting it at
     * the end.
     */
    public static boolean indoor = false;//是否为漂移点
    /**
     * Milliseconds between the current and previous fix; predict scales motion by it, and it keeps
     * its last value whenever lastTime is 0.
     */
    public static long timeInterval = 1000L;//针对前后两次定位点，记录前后两次时间差
    /**
     * Distance between consecutive fixes divided by timeInterval, in metres per second.
     */
    public static double pointSpeed = 0.0;//针对前后两次定位点，记录前后两次计算所得速度
    public static boolean longGap = false;
    public static boolean drift = false;
    public static String reason = "\u9ed8\u8ba4\u975e\u98d8\u70b9";

    //常量数据结构
    private static double gnssInside = ReportConfig.getInstance(CollectorManager.getContext()).getGnssScoreInsideThreshold();
    /**
     * These thresholds, together with gnssInside above, are read from ReportConfig once, when the
     * class is first initialized.
     */
    private static double gnssOutside = ReportConfig.getInstance(CollectorManager.getContext()).getGnssScoreOutsideThreshold();
    private static int networkAccuracy = ReportConfig.getInstance(CollectorManager.getContext()).getNetworkAccuracyThreshold();
    private static double networkSpeedInside = ReportConfig.getInstance(CollectorManager.getContext()).getNetworkSpeedInsideThreshold();
    private static double gpsSpeedInside = ReportConfig.getInstance(CollectorManager.getContext()).getGpsSpeedInsideThreshold();
    private static double distInsideLimit = ReportConfig.getInstance(CollectorManager.getContext()).getDistInsideThreshold();
    private static double distOutsideLimit = ReportConfig.getInstance(CollectorManager.getContext()).getDistOutsideThreshold();
    //常量数据结构
    private static String gnssTimeStamp = "gnssStatusTimeStamp";
    /**
     * Keys into the maps returned by FeatureStore and into the location extras.
     */
    private static String gnssStatusScore = "gnssStatusScore";
    private static String gnssValidCount = "totalSateCount";
    private static String gnssUsedAverage = "usedGpsSateCount";
    private static String naviinstinct = "navi_instant";

    /**
     * Kalman update step; it expects state and covariance to already hold the prediction from
     * predict and the inputs from setMeasurement. Because H is diagonal, state.times(H) equals the
     * usual H·x for a row vector.
     */
    public static void correct() {
        Matrix y = measurement.minus(state.times(observationMatrix));// 观测残差z - H(x)

        //角度变化修正
        if (y.get(0, 2) > Math.PI) {
            // Wraps the heading residual into [-π, π], so that two nearly equal headings on either
            // side of the wrap point give a small residual; a residual of 5.0 becomes 5.0 − 2π ≈
            // −1.28.
            y.set(0, 2, y.get(0, 2) - 2 * Math.PI);
        }
        if (y.get(0, 2) < -Math.PI) {
            y.set(0, 2, y.get(0, 2) + 2 * Math.PI);
        }

        // The inverse is of H·P·Hᵀ + R; when setMeasurement zeroes rows of H, the very large noise
        // entries it sets keep that sum invertible and drive those gain columns towards zero.
        Matrix k = covariance
                .times(observationMatrix.transpose())
                .times(
                        observationMatrix.times(covariance)
                                .times(observationMatrix.transpose())
                                .plus(measurementNoise).inverse());//K=covariance*H^T*(H*covariance*H^T+R)^-1

        // With row vectors, y·Kᵀ is the transpose of K·yᵀ, so this adds the gain-weighted residual
        // to each state component.
        state = state.plus(y.times(k.transpose()));//x=x+Ky
        state.set(0, 2, CurveUtils.normalizeAngle(state.get(0, 2)));//角度变化校验

        Matrix identity = Matrix.identity(4, 4);
        // Joseph form of the covariance update, (I − KH)P(I − KH)ᵀ + KRKᵀ, which keeps the result
        // symmetric for any gain, not only the optimal one.
        covariance = identity
                .minus(k.times(observationMatrix))
                .times(covariance)
                .times(identity.minus(k.times(observationMatrix)).transpose())
                .plus(k.times(measurementNoise).times(k.transpose()));//P=（I-K*H）*covariance*（I-K*H）^T+K*R*K^T
    }

    /**
     * 定位点观测数据初始化到状态矩阵
     */
    public static void initialize(MtLocation next) {
        // Starts the filter at this fix: the fix becomes the origin, so the position is (0, 0),
        // and heading and speed are taken from the fix.
        refLatitude = next.getLatitude();
        refLongitude = next.getLongitude();
        state.set(0, 0, 0);
        state.set(0, 1, 0);
        // Converts a compass bearing in degrees to a math angle: bearing 0° gives π/2 and bearing
        // 90° gives 0, then normalizes the result.
        state.set(0, 2, CurveUtils.normalizeAngle(Math.PI / 2 - CurveUtils.toRadians(next.getBearing())));
        state.set(0, 3, next.getSpeed());
        // predictedState is made to refer to the same matrix object as state, not a copy;
        // predictedCovariance is set the same way below.
        predictedState = state;

        //协方差矩阵4*4的初始化，相互独立假设，故只有对角线
        covariance = Matrix.identity(4, 4);
        // Wide initial uncertainty: a variance of 250000 (500 m squared) on each axis, π² on
        // heading and 2500 on speed, so the first corrections follow the measurements closely.
        covariance.set(0, 0, 500 * 500);
        covariance.set(1, 1, 500 * 500);
        covariance.set(2, 2, Math.PI * Math.PI);
        covariance.set(3, 3, 50 * 50);
        predictedCovariance = covariance;

        //预测的过程噪声协方差矩阵4*4的初始化
        processNoise = Matrix.identity(4, 4);
        // Process noise added on each predict: 64 on position and speed and (π/4)² on heading.
        processNoise.set(0, 0, 8 * 8);
        processNoise.set(1, 1, 8 * 8);
        processNoise.set(2, 2, (Math.PI / 4) * (Math.PI / 4));
        processNoise.set(3, 3, 8 * 8);
    }

    /**
     * Fills measurement, observationMatrix and measurementNoise for correct, tuning R by indoor
     * state, provider, speed, the motion state passed in as provider, and the GNSS features. Later
     * blocks overwrite earlier ones, so the "mars" block at the end takes precedence when the GNSS
     * feature is enabled.
     */
    public static void setMeasurement(MtLocation next, boolean indoor,String provider) {
        // Projects the fix into the same planar frame as state, relative to refLatitude and
        // refLongitude.
        Pair<Double, Double> location = CurveUtils.toLocalXY(
                next.getLatitude(), next.getLongitude(),
                refLatitude, refLongitude, 0);//将定位点的经纬度转换为相对参考点的平面坐标
        measurement.set(0, 0, location.first);//状态向量x
        measurement.set(0, 1, location.second);//状态向量y
        measurement.set(0, 2, CurveUtils.normalizeAngle(Math.PI / 2 - CurveUtils.toRadians(next.getBearing())));//状态向量θ
        measurement.set(0, 3, next.getSpeed());//状态向量v

        // Both matrices are rebuilt on every call, so changes made for one fix never carry over to
        // the next.
        observationMatrix = Matrix.identity(4, 4);//H(4*4),观测矩阵为对角
        measurementNoise = Matrix.identity(4, 4);//R(4*4),初始化观测噪声协方差矩阵为单位阵
        double V_THETA = Math.PI * Math.PI;//θ目标不确定性
        double V_SPEED = 50 * 50;//速度目标不确定性
        // Indoors, position noise is based on accuracy; for "gears" points it is fixed, and
        // heading and speed are dropped.
        if (indoor) {
            // A zero in H together with measurement 0 makes that residual 0, and a noise of 10e14
            // (1e15) makes its gain negligible, so heading and speed are not observed.
            if ("gears".equals(next.getProvider())) {//虚拟网络定位点
                measurementNoise.set(0, 0, 50 * 50);
                measurementNoise.set(1, 1, 50 * 50);
                observationMatrix.set(2, 2, 0);
                measurement.set(0, 2, 0);
                measurementNoise.set(2, 2, 10e14);
                observationMatrix.set(3, 3, 0);
                measurement.set(0, 3, 0);
                measurementNoise.set(3, 3, 10e14);
            } else {
                // The stored score scales the noise when present; otherwise the factor is 10. For
                // example, accuracy 20 m with score 2 gives 400 × 2 = 800.
                if (FusionController.getInstance().isGnssFeatureEnabled() ) {
                    measurementNoise.set(0, 0, next.getAccuracy() * next.getAccuracy()
                            * FusionUtils.getDouble(FeatureStore.getFeatures().get(gnssStatusScore), GNSS_MEASUREMENT_NOISE_VARIANCE));//对定位点精度乘以系数
                    measurementNoise.set(1, 1, next.getAccuracy() * next.getAccuracy()
                            * FusionUtils.getDouble(FeatureStore.getFeatures().get(gnssStatusScore), GNSS_MEASUREMENT_NOISE_VARIANCE));
                } else {
                    measurementNoise.set(0, 0, next.getAccuracy() * next.getAccuracy() * GNSS_MEASUREMENT_NOISE_VARIANCE);//对定位点精度乘以系数
                    measurementNoise.set(1, 1, next.getAccuracy() * next.getAccuracy() * GNSS_MEASUREMENT_NOISE_VARIANCE);
                }

                measurementNoise.set(2, 2, V_THETA);
                measurementNoise.set(3, 3, 500 * 500);

            }
            // Motion state reports stationary yet the fix claims over 3 m/s: trust its position
            // less and replace its speed with 0 at near-infinite noise. Otherwise, above 5 m/s,
            // position noise is raised further to 250000 and speed is effectively ignored.
            if ("\u9759\u6b62".equals(provider) && next.getSpeed() > 3) {//状态为静止，但是定位点速度大于3
                measurementNoise.set(0, 0, 50 * 50);//调大xy观测噪声
                measurementNoise.set(1, 1, 50 * 50);
                measurement.set(0, 3, 0);
                measurementNoise.set(3, 3, 10e14);
            } else if (next.getSpeed() > 5) {
                measurementNoise.set(0, 0, 500 * 500);//调大xy观测噪声
                measurementNoise.set(1, 1, 500 * 500);
                measurement.set(0, 3, 0);
                measurementNoise.set(3, 3, 1e30);
            }
        } else {
            if ("gears".equals(next.getProvider())) {//虚拟网络定位点
                measurementNoise.set(0, 0, 500 * 500);
                measurementNoise.set(1, 1, 500 * 500);
                observationMatrix.set(2, 2, 0);
                measurement.set(0, 2, 0);
                measurementNoise.set(2, 2, 10e14);
                observationMatrix.set(3, 3, 0);
                measurement.set(0, 3, 0);
                measurementNoise.set(3, 3, 10e14);
            } else {
                // Outdoors, the score-based noise is used only when the GNSS feature is on and the
                // score is at most 3. Otherwise accuracy² × 10 / 2 is used; for example, accuracy
                // 10 m gives 500.
                if (FusionController.getInstance().isGnssFeatureEnabled() && FusionUtils.getDouble(FeatureStore.getFeatures().get(gnssStatusScore), GNSS_MEASUREMENT_NOISE_VARIANCE) <= 3) {//室外置信度高
                    measurementNoise.set(0, 0, next.getAccuracy() * next.getAccuracy()
                            * FusionUtils.getDouble(FeatureStore.getFeatures().get(gnssStatusScore), GNSS_MEASUREMENT_NOISE_VARIANCE));
                    measurementNoise.set(1, 1, next.getAccuracy() * next.getAccuracy()
                            * FusionUtils.getDouble(FeatureStore.getFeatures().get(gnssStatusScore), GNSS_MEASUREMENT_NOISE_VARIANCE));
                    // Heading and speed noise both depend on speed: at 3 m/s or more the fixed
                    // variances are smaller, so the filter tracks heading and speed closely; below
                    // 3 m/s both are looser.
                    measurementNoise.set(2, 2, next.getSpeed() >= 3 ? 0.12184696791468343 : V_THETA);//室外且速度小于3时，噪声大一点
                    measurementNoise.set(3, 3, next.getSpeed() >= 3 ? 3 * 3 : 10 * 10);
                } else {
                    measurementNoise.set(0, 0, next.getAccuracy() * next.getAccuracy() * GNSS_MEASUREMENT_NOISE_VARIANCE / 2d);//对定位点精度乘以系数
                    measurementNoise.set(1, 1, next.getAccuracy() * next.getAccuracy() * GNSS_MEASUREMENT_NOISE_VARIANCE / 2d);
                    measurementNoise.set(2, 2, next.getSpeed() >= 3 ? 0.12184696791468343 : 4.934802200544679);//室外且速度小于3时，噪声大一点
                    measurementNoise.set(3, 3, next.getSpeed() >= 3 ? 3 * 3 : 10 * 10);
                }
            }
        }

        // For "mars" fixes with the GNSS feature on, this block replaces the noise set above.
        // Fewer than 4 used satellites (a missing count reads as 0) gives the full accuracy² × 10
        // and looser heading and speed; otherwise it gives half that and tighter values.
        if ("mars".equals(next.getProvider())) {
            if (FusionController.getInstance().isGnssFeatureEnabled() && FusionUtils.getInt(FeatureStore.getFeatures().get(gnssUsedAverage), 0) < 4) {
                measurementNoise.set(0, 0, next.getAccuracy() * next.getAccuracy() * GNSS_MEASUREMENT_NOISE_VARIANCE);//对定位点精度乘以系数
                measurementNoise.set(1, 1, next.getAccuracy() * next.getAccuracy() * GNSS_MEASUREMENT_NOISE_VARIANCE);
                measurementNoise.set(2, 2, next.getSpeed() >= 3 ? 0.27415567780803773 : 2.4674011002723395);//速度小于3时，噪声大一点
                measurementNoise.set(3, 3, next.getSpeed() >= 3 ? 10 * 10 : V_SPEED);
            } else if (FusionController.getInstance().isGnssFeatureEnabled()) {
                measurementNoise.set(0, 0, next.getAccuracy() * next.getAccuracy() * GNSS_MEASUREMENT_NOISE_VARIANCE / 2d);//对定位点精度乘以系数
                measurementNoise.set(1, 1, next.getAccuracy() * next.getAccuracy() * GNSS_MEASUREMENT_NOISE_VARIANCE / 2d);
                measurementNoise.set(2, 2, next.getSpeed() >= 3 ? 0.12184696791468343 : 4.934802200544679);//速度小于3时，噪声大一点
                measurementNoise.set(3, 3, next.getSpeed() >= 3 ? 3 * 3 : 10 * 10);
            }
        }
    }

    /**
     * Prediction step; it overwrites state and covariance with the predicted values, so correct
     * must follow it before the next predict.
     */
    public static void predict(boolean indoor) {
        if (indoor) {//室内时不做运动预测，速度衰减为原来的1/10
            // Indoors the position stays put and the speed is divided by 10, for example 4 m/s
            // becomes 0.4. Because predictedState refers to state, the write lands on state
            // directly.
            predictedState = state;
            predictedState.set(0, 3, predictedState.get(0, 3) / 10);
            jacobian = Matrix.identity(4, 4);
        } else {
            predictedState = state;
            double x = state.get(0, 0);
            double y = state.get(0, 1);
            double theta = state.get(0, 2);
            double v = state.get(0, 3);
            // Constant-velocity motion over timeInterval milliseconds. For example, v = 2 m/s, θ =
            // 0 and 500 ms move x by 500 × 2 × 1 / 1000 = 1 and leave y unchanged.
            predictedState.set(0, 0, x + timeInterval * v * Math.cos(theta) / 1000d);
            predictedState.set(0, 1, y + timeInterval * v * Math.sin(theta) / 1000d);
            // Partial derivatives of the new x and y with respect to θ and v; the other entries
            // keep their identity values.
            jacobian.set(0, 2, (-Math.sin(theta) * v) * timeInterval / 1000d);
            jacobian.set(0, 3, timeInterval * Math.cos(theta) / 1000d);
            jacobian.set(1, 2, (Math.cos(theta) * v) * timeInterval / 1000d);
            jacobian.set(1, 3, timeInterval * Math.sin(theta) / 1000d);
        }
        // P' = F·P·Fᵀ + Q, with F being jacobian.
        predictedCovariance = jacobian
                .times(covariance)
                .times(jacobian.transpose()).plus(processNoise);//预测的协方差公式

        // Assigns the prediction back so that correct works on it.
        state = predictedState;
        covariance = predictedCovariance;//迭代
    }


    /**
     * 判断传进来的location是否是漂移点
     * 步骤：1.初始化-kalman 矩阵初始化
     * 2.预测-预测当前时间点的state和转移矩阵
     * 3.计算-观测值误差，观测值噪声协方差矩阵
     * 4.判断-是否放点
     */
    public static boolean isBadPoint(MtLocation location, Boolean indoor, JSONObject counterCheckSpi, FusionLocationManager mFusionLocationManager) {
        // An invalid latitude or longitude is treated as drift straight away and leaves the filter
        // and counters untouched.
        if (!LocationUtils.isValidLatLon(location)) {
            return true;
        }
        // Resets the per-call outputs; if an exception occurs later, the value returned is
        // whatever drift held at that point.
        longGap = false;
        drift = false;
        reason = "\u9ed8\u8ba4\u975e\u98d8\u70b9";
        try {
            //1.初始化-kalman 矩阵初始化
            if (mFusionLocationManager.lastTime != 0) {
                // A gap of more than 60000 ms counts as a long gap and forces reinitialization
                // below.
                timeInterval = mFusionLocationManager.currentTime - mFusionLocationManager.lastTime;
                counterCheckSpi.put("\u65f6\u95f4\u95f4\u9694", timeInterval);
                longGap = timeInterval > 60000L;
            }
            // A repeated timestamp returns the previous verdict unchanged. Returning here also
            // keeps the speed division further down from ever using a zero interval computed on
            // this call.
            if (mFusionLocationManager.currentTime == mFusionLocationManager.lastTime) {
                reason = "\u548c\u4e0a\u4e00\u4e2a\u70b9\u4e3a\u540c\u4e00\u4e2a\u70b9";
                counterCheckSpi.put("\u5f53\u524d\u70b9\u662f\u5426\u98d8\u70b9", KalmanDriftFilter.indoor);
                counterCheckSpi.put("\u5224\u65ad\u539f\u56e0", reason);
                return KalmanDriftFilter.indoor;
            }
            // First fix, or return after a long gap: reset the filter at this fix and always
            // release it, counting it as a release.
            if (mFusionLocationManager.locationCount == 1 || longGap) {
                initialize(location);
                reason = longGap ? "\u653e-\u540e\u53f0\u8fd4\u56de,\u8ddd\u4e0a\u4e00\u4e2a\u70b9:" + FusionUtils.formatDecimal(timeInterval / 1000d) + "s" : "\u653e-\u4e3b\u6d41\u7a0b\u9996\u70b9\u51b7\u542f\u52a8";
                counterCheckSpi.put("\u5f53\u524d\u70b9\u662f\u5426\u98d8\u70b9", drift);
                counterCheckSpi.put("\u5224\u65ad\u539f\u56e0", reason);
                boolean result = drift;
                KalmanDriftFilter.indoor = result;
                mFusionLocationManager.continuousReleaseCount++;
                mFusionLocationManager.continuousBadCount = 0;
                return result;
            }

            //2.预测-预测当前时间点的state和转移矩阵
            String state = FusionUtils.getString(MotionFeatures.getFeatures().get("motionState"), "");
            // The local variable state shadows the static state matrix, which is why the matrix is
            // accessed below as KalmanDriftFilter.state.
            counterCheckSpi.put("\u52a8\u9759", state);
            counterCheckSpi.put("\u5ba4\u5185\u9759\u6b62", "\u9759\u6b62".equals(state) && indoor ? true : false);
            // The caller's indoor flag is passed here, not the static field of the same name.
            predict(indoor);

            //3.计算-观测值误差，观测值噪声协方差矩阵
            setMeasurement(location, indoor,state);
            // Distance to the previous fix, in metres; it stays 0 when there is no previous
            // location, which makes pointSpeed 0.
            double curDist = 0d;
            if (mFusionLocationManager.lastLocation != null) {
                curDist = CurveUtils.distance(location.getLongitude(), location.getLatitude(),
                        mFusionLocationManager.lastLocation.getLongitude(), mFusionLocationManager.lastLocation.getLatitude());
            }
            // Metres per millisecond × 1000 gives metres per second; for example, 30 m over 1500
            // ms gives 20 m/s.
            double hasSpeed = curDist / timeInterval * 1000;
            pointSpeed = hasSpeed;
            counterCheckSpi.put("\u524d\u540e\u70b9\u8ddd\u79bb", FusionUtils.formatDecimal(curDist));
            counterCheckSpi.put("\u524d\u540e\u70b9\u901f\u5ea6", FusionUtils.formatDecimal(pointSpeed));

            // 4.判断-是否放点

            //Kalman公式更新
            correct();
            // Projects the corrected planar position back to latitude and longitude, so kfidst
            // measures how far the filter's estimate lies from the raw fix.
            Pair<Double, Double> val = CurveUtils.toLatLon(KalmanDriftFilter.state.get(0, 0),
                    KalmanDriftFilter.state.get(0, 1), refLatitude, refLongitude, 0);
            double lat = val.first;
            double lon = val.second;
            double kfidst = CurveUtils.distance(lon, lat,
                    location.getLongitude(), location.getLatitude());

            counterCheckSpi.put("mFusionMarsLat", FusionUtils.formatCoordinate(lat));
            counterCheckSpi.put("mFusionMarsLon", FusionUtils.formatCoordinate(lon));
            counterCheckSpi.put("kfUpdateAndObserveDistance", FusionUtils.formatDecimal(kfidst));

            // Only the first matching branch of this chain applies. The checks run in order: the
            // filter-to-fix distance against the outdoor or indoor limit, then accuracy on "gears"
            // points, then the jump speed and distance tests, then the indoor speed limits per
            // provider.
            if (indoor == false && kfidst >= distOutsideLimit){
                drift = true;
                reason = "\u5361-\u5ba4\u5916\u9884\u6d4b\u548c\u89c2\u6d4b\u8ddd\u79bb" + FusionUtils.formatDecimal(kfidst) + "ge" + distOutsideLimit + "\u7c73";
            }else if(indoor && kfidst >= distInsideLimit){
                drift = true;
                reason = "\u5361-\u5ba4\u5185\u9884\u6d4b\u548c\u89c2\u6d4b\u8ddd\u79bb" + FusionUtils.formatDecimal(kfidst) + "ge" + distInsideLimit + "\u7c73";
            }else if (location.getAccuracy() >= networkAccuracy && "gears".equals(location.getProvider())) {//网络点误差太大
                // Besides being held back, the point is flagged through its extras under the
                // navi_instant key.
                drift = true;
                reason = "\u5361-network-acc" + FusionUtils.formatDecimal(location.getAccuracy()) + "-ge" + networkAccuracy;
                Bundle bundle = location.getExtras();
                bundle.putInt(naviinstinct, 1);
            }else if (pointSpeed >= 20d && !KalmanDriftFilter.indoor) {
                //两个点速度大于20m/s且上一个点不是漂移点，为漂移点
                drift = true;
                reason = "\u5361-\u524d\u540e\u4e24\u70b9\u95f4speed" + FusionUtils.formatDecimal(pointSpeed) + "-ge20m/s";
            } else if (curDist >= 20d && timeInterval < 1000d) {
                //两个点距离大于20米且时间间隔小于1秒
                drift = true;
                reason = "\u5361-\u524d\u540e\u4e24\u70b9\u95f4dis" + FusionUtils.formatDecimal(curDist) + "-ge20\u7c73";
            } else if (indoor && pointSpeed >= 5d && !KalmanDriftFilter.indoor) {
                //室内点速度大于5m/s且上一个点不是漂移点，为漂移点
                drift = true;
                reason = "\u5361-\u5ba4\u5185\u70b9speed" + "-ge5m/s";
            } else if (indoor && pointSpeed >= networkSpeedInside && "gears".equals(location.getProvider())) {
                //室内网络点速度超过阈值为漂移点
                drift = true;
                reason = "\u5361-\u5ba4\u5185\u7f51\u7edc\u70b9speed" + "-ge15m/s";
            } else if (indoor && pointSpeed >= gpsSpeedInside && "mars".equals(location.getProvider())) {
                //室内gps点速度超过阈值为漂移点
                drift = true;
                reason = "\u5361-\u5ba4\u5185gps\u70b9speed" + "-ge20m/s";
            }
            // For "mars" fixes, a gap of 5 m/s or more between the jump speed and the fix's own
            // speed marks drift regardless of the chain above.
            if("mars".equals(location.getProvider())) {
                if (Math.abs(pointSpeed - location.getSpeed()) >= 5d) {
                    //两个点速度和gps点速度差异大于等于5m/s为漂移点
                    drift = true;
                    reason = "\u5361-\u524d\u540e\u4e24\u70b9\u95f4speed\u548cgps\u901f\u5ea6\u5dee\u5f02-ge5m/s";
                }
            }

            // When the two speeds agree within 5 m/s, a near-zero reported speed with a jump of at
            // least 5 m/s is still drift. A reported speed of 1 m/s or more clears any earlier
            // verdict.
            if("mars".equals(location.getProvider()) && Math.abs(pointSpeed - location.getSpeed()) < 5d) {
                if (location.getSpeed() < 1f && pointSpeed>=5d){
                    //gps自身速度为0 但是空间速度大于5
                    drift = true;
                    reason = "\u5361-gps\u81ea\u8eab0\u901f\u5ea6\u4f46\u7a7a\u95f4\u901f\u5ea6\u5927\u4e8e5";
                }else if(location.getSpeed() >=1f && Math.abs(pointSpeed-location.getSpeed())<5d){
                    //计算速度与GPS速度差小于5
                    drift = false;
                    reason = "\u653e-gps-speed=gt1-absdiff\u5c0f\u4e8e5m/s";
                }
            }

            // The GNSS score can only confirm or overturn a release. It is used only when
            // satellites are present and the score is at most 10 s old; at or below the threshold
            // the point is released, above it the point is held back.
            if ("mars".equals(location.getProvider()) && !drift) {
                if (FusionController.getInstance().isGnssFeatureEnabled()) {
                    HashMap<String, Object> hashMap = FeatureStore.getFeatures();
                    int valid = FusionUtils.getInt(hashMap.get(gnssValidCount), 0);
                    long time = FusionUtils.getLong(hashMap.get(gnssTimeStamp), 0L);
                    double score = FusionUtils.getDouble(hashMap.get(gnssStatusScore), 10d);
                    counterCheckSpi.put(gnssStatusScore, FusionUtils.formatDecimal(score));
                    if (valid > 0 && System.currentTimeMillis() - time <= 10000) {
                        if (indoor) {
                            if (score <= gnssInside) {
                                reason = "\u653e-\u5ba4\u5185gnss" + FusionUtils.formatDecimal(score) + "-le" + gnssInside;
                            } else {
                                drift = true;
                                reason = "\u5361-\u5ba4\u5185gnss" + FusionUtils.formatDecimal(score) + "-gt" + gnssInside;
                            }
                        } else {
                            if (score <= gnssOutside) {
                                reason = "\u653e-\u5ba4\u5916gnss" + FusionUtils.formatDecimal(score) + "-le" + gnssOutside;
                            } else {
                                drift = true;
                                reason = "\u5361-\u5ba4\u5916gnss" + FusionUtils.formatDecimal(score) + "-gt" + gnssOutside;
                            }
                        }
                    }
                }
            }

            //驾车或步行时mars点直接放点
            if ("mars".equals(location.getProvider()) && mFusionLocationManager.travelMode != -1) {
                // Whenever travelMode is not -1, "mars" fixes are always released, overriding
                // every test above.
                drift = false;
                reason = "\u653e-\u9a7e\u8f66\u6216\u6b65\u884c";
            }

            // Consecutive counters: a held point resets the release count, and once the bad count
            // reaches the configured maximum, that point is released and the bad count starts
            // again from 0.
            if (drift) {
                mFusionLocationManager.continuousReleaseCount = 0;
                mFusionLocationManager.continuousBadCount++;
                DebugLog.logLocation(location, "bad_point", "");
                //连续卡点次数达到上限后放点
                if (mFusionLocationManager.continuousBadCount >= ReportConfig.getInstance(CollectorManager.getContext()).getMaxContinuousBadPoints()) {
                    drift = false;
                    reason = "\u653e-\u4e3b\u6d41\u7a0b\u8fde\u7eed\u5361\u70b9>60";
                    mFusionLocationManager.continuousReleaseCount++;
                    mFusionLocationManager.continuousBadCount = 0;
                }
            } else {
                mFusionLocationManager.continuousReleaseCount++;
                mFusionLocationManager.continuousBadCount = 0;
            }
            // Stored for the next call, where it is read as the previous point's verdict.
            KalmanDriftFilter.indoor = drift;
            counterCheckSpi.put("连续放点个数", mFusionLocationManager.continuousReleaseCount);
            counterCheckSpi.put("连续卡点个数", mFusionLocationManager.continuousBadCount);
            counterCheckSpi.put("当前点是否飘点", drift);
            counterCheckSpi.put("判断原因", reason);
        } catch (Exception e) {
            // The error is only logged; the counters and outputs keep whatever values they had
            // reached.
            DebugLog.log("fusionLocation:" + e.getMessage());
        }
        // True means the fix is treated as drift and held back.
        return drift;
    }

}
