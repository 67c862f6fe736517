/*
 * Reacts to four broadcast actions by reloading or resetting network singletons: the time offset,
 * the CIP config from cache, the frequency config from cache, or clearing the in-memory frequency
 * state. The action is compared by exact string, and any other action is ignored.
 */
package com.meituan.banma.base.net.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.net.cipControl.CipControlManager;
import com.meituan.banma.base.net.frequencyControl.FrequencyControlModel;
import com.meituan.banma.base.net.time.TimeSyncManager;

/**
 * 网络相关通知广播接收器：
 * 重新加载时间偏移、CIP配置、频控配置，或清除频控缓存
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = NetBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent carries no action, so it is dropped before any comparison.
        if (intent == null) {
            return;
        }
        if ("com.meituan.banma.RELOAD_TIME_OFFSET".equals(intent.getAction())) {
            Logger.log(TAG, "******On reload timeOffset*****");
            TimeSyncManager.forceReload();
        } else if ("com.sankuai.meituan.dispatch.homebrew.RELOAD_CIP_CONFIG".equals(intent.getAction())) {
            Logger.log(TAG, "******On reload CipControlModel*****");
            CipControlManager.getInstance().loadFromCache();
        } else if ("FrequencyChangeReceiver.ACTION_FREQUENCY_CHANGE".equals(intent.getAction())) {
            Logger.log(TAG, "******On reload FrequencyControlModel*****");
            // Relies on FrequencyControlModel.init having run earlier so its cache is set.
            FrequencyControlModel.getInstance().loadConfig();
        }else if ("FrequencyChangeReceiver.ACTION_CLEAR_CACHE_CONFIG".equals(intent.getAction())) {
            Logger.log(TAG, "******On clear clearCacheConfig*****");
            // After this, checkFrequency reports every URL as unlimited until a config with a near
            // end time is loaded again.
            FrequencyControlModel.getInstance().clearCache();
        }
    }
}
