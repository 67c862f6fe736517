/*
 * Process-wide collector of user behavior. recordTouch, recordInput, recordMoves and recordSensor
 * append records to four bounded caches while enabled is set, stamping input, motion and sensor
 * records with milliseconds since start. addToken drains all four caches, adds top-activity info,
 * activity history, a signature of the params and MTGuard environment flags, and stores the
 * encoded JSON as _token in the params. reset disables recording, clears the touch, input and move
 * caches and drops the singleton.
 */
package com.meituan.android.yoda.monitor.cache;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.yoda.monitor.ComponentSerializer;
import com.meituan.android.yoda.monitor.behavior.record.InputRecord;
import com.meituan.android.yoda.monitor.behavior.record.MotionRecord;
import com.meituan.android.yoda.monitor.behavior.record.SensorRecord;
import com.meituan.android.yoda.monitor.behavior.record.TouchRecord;
import com.meituan.android.yoda.touch.trace.ActivityTracker;
import com.meituan.android.yoda.touch.trace.SignUtil;
import com.meituan.android.yoda.util.ToastUtils;
import com.meituan.android.yoda.util.ViewUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MonitorCollector {

    /**
     * volatile for the double-checked locking in getInstance; reset nulls it so a later call
     * builds a new collector.
     */
    private static volatile MonitorCollector instance;
    /**
     * Touches keep the newest 15; inputs also hold 15 but merge records that compare equal.
     */
    private final BoundedList<TouchRecord> touchCache = new BoundedList<>(15);
    private final BoundedList<InputRecord> inputCache = new BoundedList<>(15, true);
    /**
     * Moves and sensor readings each keep the newest 60.
     */
    private final BoundedList<MotionRecord> moveCache = new BoundedList<>(60);
    private final BoundedList<SensorRecord> sensorCache = new BoundedList<>(60);
    /**
     * Cleared while addToken drains the caches, so records arriving meanwhile are dropped, and
     * cleared by reset.
     */
    private volatile boolean enabled = true;
    /**
     * Zero means unset; start only assigns it while it is zero or less.
     */
    private long startTime = 0;

    private MonitorCollector() {
    }

    public static MonitorCollector getInstance() {
        if (instance == null) {
            synchronized (MonitorCollector.class) {
                if (instance == null) {
                    instance = new MonitorCollector();
                }
            }
        }
        return instance;
    }

    public void recordTouch(View v, MotionEvent e) {
        if (enabled) {
            touchCache.add(
                    TouchRecord.obtain(e.getRawX(),
                            e.getRawY(),
                            v == null ? "Empty Zone" : v.getClass().getName(),
                            ViewUtils.getViewId(v))
            );
        }
    }

    public String dumpTouches(boolean clean) {
        return Arrays.toString(touchCache.dump(clean));
    }

    public void recordInput(CharSequence text, int position) {
        if (enabled) {
            inputCache.add(
                    InputRecord.obtain(text, position, elapsedTime()));
        }
    }

    public String dumpInputs(boolean clean) {
        return Arrays.toString(inputCache.dump(clean));
    }

    public void recordMoves(List<MotionEvent> events) {
        if (enabled) {
            // Each event becomes its own record, so a batch of 100 events leaves only its last 60.
            for (MotionEvent e : events) {
                moveCache.add(MotionRecord.obtain(
                        e.getRawX(), e.getRawY(), e.getPointerCount(), elapsedTime()));
            }
        }
    }

    public String dumpMoves(boolean clean) {
        return Arrays.toString(moveCache.dump(clean));
    }

    public void recordSensor(float x, float y, float z) {
        if (enabled) {
            sensorCache.add(SensorRecord.obtain(x, y, z, elapsedTime()));
        }
    }

    public String dumpSensors(boolean clean) {
        return Arrays.toString(sensorCache.dump(clean));
    }

    /**
     * Does nothing while a start time exists, so the first call fixes the time base until reset.
     */
    public void start() {
        if (startTime <= 0) {
            startTime = System.currentTimeMillis();
        }
    }

    private long elapsedTime() {
        // If start was never called, startTime is 0 and this returns the current epoch time rather
        // than a span.
        return System.currentTimeMillis() - startTime;
    }

    private void resetStartTime() {
        startTime = 0;
    }

    @SuppressWarnings("ConstantConditions")
    public void addToken(HashMap<String, String> params) {
        // Returns unchanged for null params or when a token is already present, so repeated calls
        // on one map add nothing.
        if (params == null || params.containsKey("_token")) {
            return;
        }
        // Recording pauses while the caches are drained below and resumes near the end.
        enabled = false;

        Map<String, Object> record = new HashMap<>(16);
        record.put("sT", elapsedTime());
        Activity topDisplayed = ActivityTracker.getTopActivity();
        // A gone top activity is treated as absent and recorded as "[]".
        if (ViewUtils.isActivityGone(topDisplayed)) {
            topDisplayed = null;
        }
        record.put("bI", topDisplayed == null ? "[]" : ToastUtils.getActivityInfo(topDisplayed).toString());
        record.put("brR", ActivityTracker.getHistory() == null ? "[]" : ComponentSerializer.serialize(ActivityTracker.getHistory()));
        // Dumping with true empties each cache, so a token carries only behavior since the
        // previous token or reset.
        record.put("aT", dumpTouches(true));
        record.put("kT", dumpInputs(true));
        record.put("tT", dumpMoves(true));
        record.put("gT", dumpSensors(true));
        record.put("cts", System.currentTimeMillis());
        // The signature covers params as they are before _token is added.
        record.put("sign", SignUtil.sign(params));

        // MTGuard failures are printed and skipped; the token is still built, possibly without
        // some environment fields.
        try {
            //安全
            String mtguardLog = MTGuard.getEnvCheckDyn();
            boolean isEmulator = MTGuard.isEmu();
            boolean isRoot = MTGuard.isRoot();
            boolean hasMalware = MTGuard.hasMalware();
            boolean isDarkSystem = MTGuard.isDarkSystem();
            boolean isVirtualLocation = MTGuard.isVirtualLocation();
            boolean isRemoteCall = MTGuard.isRemoteCall();
            boolean isSigCheckOK = MTGuard.isSigCheckOK();
            boolean inSandBox = MTGuard.inSandBox();
            boolean isHook = MTGuard.isHook();
            boolean isDebug = MTGuard.isDebug();
            boolean isProxy = MTGuard.isProxy();
            boolean isCameraHack = MTGuard.isCameraHack();
            record.put("isEmu", isEmulator);
            record.put("isRoot", isRoot);
            record.put("hasMalware", hasMalware);
            record.put("isDarkSystem", isDarkSystem);
            record.put("isVirtualLocation", isVirtualLocation);
            record.put("isRemoteCall", isRemoteCall);
            record.put("isSigCheckOK", isSigCheckOK);
            record.put("inSandBox", inSandBox);
            record.put("isHook", isHook);
            record.put("isDebug", isDebug);
            record.put("isProxy", isProxy);
            record.put("isCameraHack", isCameraHack);
            record.put("evD", mtguardLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        enabled = true;
        // The record map becomes a JSON object string, which SignUtil.encode turns into the token
        // value.
        params.put("_token", SignUtil.encode(new JSONObject(record).toString()));
    }

    /**
     * enabled stays false on this instance; since the singleton is nulled, the next getInstance
     * returns a new enabled collector, while holders of this reference stop recording.
     */
    public void reset() {
        enabled = false;
        touchCache.clearAll();
        inputCache.clearAll();
        moveCache.clearAll();
        resetStartTime();
        instance = null;
    }

}
