/*
 * Builds the monitor config inherited from DefaultConfig out of the "metrics_patron" remote
 * config. getNext re-reads the cache through initHorn and returns this object. isDirect then
 * decides from the parsed fields whether it applies, and toJson hands over a JSON filled from
 * those same values plus a debuggable flag. The device manufacturer is passed to register as an
 * extra value for the config request.
 */
package com.meituan.metrics.horn;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.metricx.helpers.ContextProvider;
import com.meituan.android.common.metricx.utils.XLog;
import com.meituan.metrics.RuntimeConfig;
import com.meituan.metrics.EventPayload;
import com.meituan.metrics.MetricsRuntime;
import com.meituan.miscmonitor.fallback.DefaultConfig;
import com.sankuai.common.utils.ProcessUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PatronConfig extends DefaultConfig {
    private final String TAG = "Metrics.Patron";

    private JSONObject configJson = new JSONObject();

    private boolean auto;
    private boolean enable;
    private int checkPeriod;
    private int shrinkStep;
    private int lowerLimit;
    private float shrinkThreshold;
    private boolean mainProcess;


    public void initHorn() {
        String configCache = Horn.accessCache("metrics_patron");

        Map<String, Object> defaultValues = new HashMap<>();
        defaultValues.put("manufacture", android.os.Build.MANUFACTURER);
        XLog.d(TAG, "manufacture: " + android.os.Build.MANUFACTURER);

        Horn.register("metrics_patron", new HornCallback() {
            @Override
            public void onChanged(boolean b, String s) {
                XLog.d(TAG, "Config Changed: " + (s == null ? "" : s));
            }
        }, defaultValues);
        // The cache may hold the literal text "null" as well as be empty; either way all fields
        // and the JSON keep their previous contents.
        if ("null".equals(configCache) || TextUtils.isEmpty(configCache)) {
            XLog.i(TAG, "Empty Config, Return!");
            return;
        }

        try {
            // This local object shadows the field, so parsing reads the cached text while the puts
            // below write into the field.
            JSONObject configJson = new JSONObject(configCache);
            enable = configJson.optBoolean("enable", false);
            auto = configJson.optBoolean("auto", false);
            // main_process defaults to true, which makes isDirect reject non-main processes unless
            // the config turns it off.
            mainProcess = configJson.optBoolean("main_process", true);

            shrinkThreshold = (float) configJson.optDouble("shrink_threshold", 1.0);
            shrinkStep = configJson.optInt("shrink_step", 0);
            // Missing keys fall back to these defaults: threshold 1.0, step 0, check period
            // Integer.MAX_VALUE, lower limit 0.
            checkPeriod = configJson.optInt("check_period", Integer.MAX_VALUE);
            lowerLimit = configJson.optInt("lower_limit", 0);

            RuntimeConfig config = MetricsRuntime.getInstance().getConfig();
            // debuggable is false when the runtime config is missing.
            this.configJson.put("debuggable", config != null && config.isEnabled());

            this.configJson.put("main_process", mainProcess);
            this.configJson.put("auto", auto);
            // Keys are renamed on the way out: shrink_threshold is sent as period_of_shrink and
            // check_period as period_of_check.
            this.configJson.put("period_of_shrink", shrinkThreshold);
            this.configJson.put("shrink_step", shrinkStep);
            this.configJson.put("period_of_check", checkPeriod);
            this.configJson.put("lower_limit", lowerLimit);


        } catch (Throwable e) {
            XLog.e(TAG, "initHorn", e);
        }
    }

    @Override
    public boolean isDirect() {
        // A 64-bit process is rejected before the process and enable checks, whatever the config
        // says.
        if (ProcessUtils.is64Bit()) {
            XLog.i(TAG, "64 bit, return!");
            return false;
        }

        if (mainProcess && !ProcessUtils.isMainProcess(ContextProvider.getInstance().getContext())) {
            XLog.i(TAG, "not main process, return!");
            return false;
        }

        return enable;
    }

    @Override
    public JSONObject toJson() {
        return configJson;
    }

    @Override
    public EventPayload getNext() {
        initHorn();
        return this;
    }
}
