/*
 * On the "com.meituan.msc.DEBUG_SWITCH" action, persists "mmp_debug" as true in the default
 * preferences and turns on multiprocess in DebugHelper. DebugManager.initDebugSettings later reads
 * that same key. Other actions are ignored.
 */
package com.meituan.msc.dev.devtools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.meituan.msc.modules.devtools.DebugHelper;
import com.meituan.msc.modules.reporter.MSCLogger;

public class MSCDebugSwitchBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.meituan.msc.DEBUG_SWITCH".equals(action)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean("mmp_debug", true).apply();

            DebugHelper.setMultiProcess(true);
            // The extra defaults to true and is only logged here.
            boolean enablePreload = intent.getBooleanExtra("enablePreload", true);
            MSCLogger.info("mmp debug switch is enabled by broadcast, preload enabled: ", enablePreload);
        }
    }
}
