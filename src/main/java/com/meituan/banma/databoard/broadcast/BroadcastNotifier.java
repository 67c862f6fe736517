/*
 * Sends and receives change notices between the app's processes as broadcasts on one fixed action.
 * notifyChange adds the sender's process name, the key, the value's simple class name and the
 * change flag. The receiver registered by attach ignores broadcasts from its own process and
 * passes the rest to the listener. The context, listener and receiver are static, so all instances
 * share them. attach must run before notifyChange, because it sets the appContext that
 * notifyChange sends through.
 */
package com.meituan.banma.databoard.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.ProcessUtil;

public class BroadcastNotifier implements CrossProcessNotifier {
    /**
     * Used both as the filter action the receiver listens on and as the action every sent intent
     * carries.
     */
    private static final String ACTION = "bm_databoard_broadcast_datachange";
    private static final String EXTRA_DATA_PROCESS = "databoard_broadcast_process";
    private static final String EXTRA_DATA_KEY = "databoard_broadcast_key";
    private static final String EXTRA_DATA_TYPE = "databoard_broadcast_type";
    private static final String EXTRA_DATA_CHANGED = "databoard_broadcast_changed";
    // Values of Build.VERSION_CODES.TIRAMISU and Context.RECEIVER_NOT_EXPORTED.
    private static final int SDK_TIRAMISU = 33;
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;

    private static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before attach has set a listener are dropped.
            if (listener != null) {
                String process = intent.getStringExtra(EXTRA_DATA_PROCESS);
                // Ignore broadcasts sent by this process.
                if (process != null && process.equals(ProcessUtil.getCurrentProcessName())) {
                    return;
                }
                String key = intent.getStringExtra(EXTRA_DATA_KEY);
                String type = intent.getStringExtra(EXTRA_DATA_TYPE);
                // Treated as unchanged when the extra is missing, so only observeKey subscribers
                // get the value.
                boolean isChanged = intent.getBooleanExtra(EXTRA_DATA_CHANGED, false);
                Logger.info("BroadCastDataChange", "onReceive, process:" + process
                        + ",key:" + key + ",type:" + type + ",changed:" + isChanged);
                listener.onDataChanged(key, type, isChanged);
            }
        }
    };

    private static Context appContext;
    private static DataChangeListener listener;

    @Override
    public void attach(Context context, DataChangeListener dataListener) {
        // Uses the application context, so the registration is not tied to the lifetime of the
        // caller's component.
        appContext = context.getApplicationContext();
        listener = dataListener;
        registerReceiver(appContext);
    }

    private void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter(ACTION);
        // From API 33 on, registers with the not-exported flag, so broadcasts from other apps do
        // not reach this receiver.
        if (Build.VERSION.SDK_INT >= SDK_TIRAMISU) {
            appContext.registerReceiver(receiver, intentFilter, FLAG_RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void notifyChange(String key, Object value, boolean isChanged) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(EXTRA_DATA_PROCESS, ProcessUtil.getCurrentProcessName());
        intent.putExtra(EXTRA_DATA_KEY, key);
        // The value itself is not sent, only its class name, for example "Long" for a Long;
        // receivers read the value from storage.
        intent.putExtra(EXTRA_DATA_TYPE, value.getClass().getSimpleName());
        intent.putExtra(EXTRA_DATA_CHANGED, isChanged);

        if (appContext != null) {
            // Limits delivery to this app's own package.
            intent.setPackage(appContext.getPackageName());
        }
        Logger.info("BroadCastDataChange",
                "notifyDataChange, process:" + ProcessUtil.getCurrentProcessName()
                        + ",key:" + key + ",type:" + value + ",changed:" + isChanged);
        // An empty key is still broadcast; the stack trace is only logged to show which caller
        // sent it.
        if (TextUtils.isEmpty(key)) {
            Logger.info("BroadCastDataChange", "key is empty:" + Log.getStackTraceString(new Throwable()));
        }
        appContext.sendBroadcast(intent);
    }
}
