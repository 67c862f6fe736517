/*
 * Fires a periodic automatic-locate trigger. onStart schedules a TimerJob that, on each interval,
 * logs, reports a sniffer event and calls the bridge's onTimeout, and onStop halts the job. Locate
 * config changes re-read the interval from shared preferences and retune the running job.
 */
package com.meituan.android.common.locate.locator.trigger;

import android.content.SharedPreferences;

import com.meituan.android.common.locate.api.InnerApiTimes;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.platform.sniffer.SnifferPreProcessReport;
import com.meituan.android.common.locate.platform.sniffer.SnifferReporter;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.TimerJob;

//auto loc 定时触发逻辑
public class AutoLocTrigger implements Trigger, ConfigCenter.ConfigChangeListener {
    private String TAG = "AutoLocTrigger ";

    private SharedPreferences preferences;  // 配置项变更
    /**
     * The 30 second default is used only when no shared preferences exist; otherwise the
     * constructor replaces it.
     */
    private long autoLocInterval = 30 * 1000;
    private TimerJob autoLocTrigger;
    private TriggerManager.TriggerBridge triggerBridge;

    public AutoLocTrigger(TriggerManager.TriggerBridge triggerBridge) {
        this.triggerBridge = triggerBridge;
        preferences = ConfigCenter.getSharePreference();
        if(preferences != null){
            // The stored value is in minutes: the default 15 gives 15 * 60 * 1000 = 900000 ms, and
            // the long literal makes the final multiplication use long arithmetic.
            autoLocInterval = preferences.getInt("auto_loc_interval", 15) * 60 * 1000L;
        }
    }

    @Override
    public void onStart() {
        // Each start builds a new job using the interval held at that moment.
        autoLocTrigger = new TimerJob().setInterval(autoLocInterval).setRunnable(new Runnable() {
            @Override
            public void run() {
                LocateLogUtil.log2Logan(" AutoLocTrigger start ");
                SnifferPreProcessReport.snifferSuccess(new SnifferReporter.SnifferModel("sniffer_module_trigger_entrance", "type_trigger_auto"));
                triggerBridge.onTimeout();
            }
        });
        LogUtils.d(TAG + "autoloc job start");
        autoLocTrigger.startAtNextInterval();
    }

    @Override
    public void onStop() {
        LogUtils.d(TAG + "autoloc job stop");
        if (autoLocTrigger != null) {
            autoLocTrigger.stop();
        }
    }

    @Override
    public void onTrackConfigChange() {
    }

    @Override
    public void onLocateConfigChange() {
        long nextAutoLocInterval = preferences.getInt("auto_loc_interval", 15) * 60 * 1000L;
        // Only a real change updates the field, counts the event and resets the job's interval; an
        // unchanged value does nothing.
        if (autoLocInterval != nextAutoLocInterval) {
            autoLocInterval = nextAutoLocInterval;
            LogUtils.d(TAG + "new autoloc interval is : " + autoLocInterval);
            InnerApiTimes.putMap("AutoLocTrigger_onLocateConfigChange_sdk", 1);
            // Retunes the job built by onStart rather than creating a new one.
            autoLocTrigger.setInterval(nextAutoLocInterval);
        }
    }

    @Override
    public void onCollectConfigChange() {
    }
}
