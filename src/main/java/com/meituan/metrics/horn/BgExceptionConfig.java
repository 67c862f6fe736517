/*
 * Supplies BackgroundExceptionMonitor with its on/off switch, sample rate and trigger count,
 * parsed from the cached "metrics_bg_exception" config. isEnabled is the only caller of initHorn,
 * so it is what loads the three fields. getSampleRate and getTriggerCount just return what the
 * last load stored, 0 before any load.
 */
package com.meituan.metrics.horn;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.metricx.helpers.ContextProvider;
import com.meituan.android.common.metricx.utils.XLog;
import com.meituan.metrics.BackgroundExceptionMonitor;
import com.sankuai.common.utils.ProcessUtils;

import org.json.JSONObject;

public class BgExceptionConfig implements BackgroundExceptionMonitor.MonitorConfig {

    private static final String TAG = "Metrics.BgExp";

    private boolean enable;
    private int sample;
    private int threshold;

    private void initHorn() {
        try {
            // The cache is read before register, so values come from the last stored config; the
            // change callback only logs and updates no field.
            String configCache = Horn.accessCache("metrics_bg_exception");
            Horn.register("metrics_bg_exception", new HornCallback() {
                @Override
                public void onChanged(boolean b, String s) {
                    XLog.df("Metrics.BgExp", "enable: %b config: %s", enable, s);
                }
            });
            // An empty cache leaves all three fields as they were, false and 0 on a first call.
            if (TextUtils.isEmpty(configCache)) {
                return;
            }
            JSONObject configJson = new JSONObject(configCache);
            enable = configJson.optBoolean("enable", false);
            sample = configJson.optInt("sample", 0);
            threshold = configJson.optInt("threshold", 0);
            XLog.df(TAG, "init horn: %s", configCache);
        } catch (Throwable e) {
            // A parse failure turns the monitor off but leaves sample and threshold at their
            // previous values.
            enable = false;
        }
    }

    @Override
    public boolean isEnabled() {
        initHorn();
        if (!ProcessUtils.isMainProcess(ContextProvider.getInstance().getContext())) {
            XLog.d(TAG, "not main process, return");
            return false;
        }
        return enable;
    }

    @Override
    public int getSampleRate() {
        return sample;
    }

    @Override
    public int getTriggerCount() {
        return threshold;
    }
}
