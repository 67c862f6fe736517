/*
 * Registers one shared receiver for the daemon network-failure broadcast. On receiving it, the
 * receiver asks ProcessNetFrozenDetector whether the main process still has network. Errors from
 * registering or unregistering are logged, not thrown.
 */
package com.meituan.banma.base.net.engine.frozen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meituan.banma.base.common.log.Logger;

public class NetFrozenReceiver {

    private static ActionReceiver sActionReceiver = new ActionReceiver();

    public static void register(Context context) {
        if (null == context) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meituan.banma.daemon_net_fail_action");
        try {
            context.registerReceiver(sActionReceiver, filter);
        } catch(Throwable e) {
            Logger.log("NetFrozenBroadcastReceiver", e);
        }
    }

    /**
     * Android throws when unregistering a receiver that is not registered, so this catch lets
     * callers unregister unconditionally before registering.
     */
    public static void unregister(Context context) {
        if (null == context || sActionReceiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(sActionReceiver);
        } catch(Throwable e) {
            Logger.log("NetFrozenBroadcastReceiver", e);
        }
    }

    static class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = null;
            if (intent != null) {
                action = intent.getAction();
            }
            // Intents with any other action are ignored.
            if (action != null && action.equals("com.meituan.banma.daemon_net_fail_action")) {
                ProcessNetFrozenDetector.isDaemonFrozen();
            }
        }
    }
}
