/*
 * Turns telephony cell-location and service-state changes into signal-change triggers. The
 * constructor obtains the TelephonyManager and a listener. onStart registers that listener from a
 * thread pool task and onStop unregisters it, with a shared flag held under a lock so that a late
 * registration cannot outlive a stop. Each callback applies two throttles from TriggerConfig,
 * refreshes cell info through CellInfoProvider, calls the bridge's onSignalChange and records its
 * own timestamp.
 */
package com.meituan.android.common.locate.locator.trigger;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.meituan.android.common.locate.api.InnerApiTimes;
import com.meituan.android.common.locate.log.AlogStorage;
import com.meituan.android.common.locate.platform.sniffer.SnifferPreProcessReport;
import com.meituan.android.common.locate.platform.sniffer.SnifferReporter;
import com.meituan.android.common.locate.provider.CellInfoProvider;
import com.meituan.android.common.locate.reporter.TriggerConfig;
import com.meituan.android.common.locate.util.LocateThreadPool;
import com.meituan.android.common.locate.util.LogUtils;

public class CellTrigger implements Trigger{
    private static final String TAG = "CellTrigger ";

    private  TriggerManager.TriggerBridge triggerBridge;

    private CellInfoProvider cellInfoProvider;

    private Context context;


    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    /**
     * Guards listening; onStart's background task checks the flag under the same lock, so a stop
     * that wins the race prevents registration.
     */
    private final Object listenLock = new Object();
    private boolean listening;


    /**
     * Elapsed-realtime timestamps used for throttling. The two change times start at 0, so each
     * per-event check measures from boot until its first accepted event, and they move only when
     * an event is acted on.
     */
    private long mLastServiceStateChangeTime = 0;
    private long mLastCellLocationChangeTime = 0;
    private long mLastGetCellInfoChangeTime = 0;
    public CellTrigger(TriggerManager.TriggerBridge triggerBridge, Context context) {
        this.context = context;
        this.triggerBridge = triggerBridge;
        cellInfoProvider = CellInfoProvider.getSingleton(context);
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneStateListener = new GearsPhoneListener();
            // Marks construction time, which starts the startup quiet window; if an earlier step
            // throws, this stays 0.
            mLastGetCellInfoChangeTime = SystemClock.elapsedRealtime();
        } catch (Throwable throwable){
            LogUtils.log(throwable);
            AlogStorage.wThrowable("ErrorCell", "CellTrigger", throwable);
        }
    }

    @Override
    public void onStart() {
        synchronized (listenLock) {
            listening = true;
        }
        // Registration runs off the caller's thread, and onStop may already have run by then, so
        // listening is checked again inside the task.
        LocateThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (listenLock) {
                        if (listening && phoneStateListener != null && telephonyManager != null) {
                            telephonyManager.listen(phoneStateListener, (PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SERVICE_STATE));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.log(getClass(), e);
                    AlogStorage.wThrowable("ErrorCell", "onStart", e);
                }
            }
        });

    }

    @Override
    public void onStop() {
        // Clearing the flag first makes a still-pending start task skip registering; LISTEN_NONE
        // then removes any existing registration.
        synchronized (listenLock) {
            listening = false;
        }
        try {
            if (telephonyManager != null && phoneStateListener != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
            LogUtils.d("CellTrigger remove telephony exception : " + e.getMessage());
            LogUtils.log(getClass(), e);
            AlogStorage.wThrowable("ErrorCell", "onStop", e);
        }
    }

    private class GearsPhoneListener extends PhoneStateListener {

        public GearsPhoneListener() {
        }

        @Override
        public void onCellLocationChanged(CellLocation cellLocation) {
            super.onCellLocationChanged(cellLocation);
            InnerApiTimes.putMap("onCellLocationChanged_sdk", 1);
            SnifferPreProcessReport.snifferSuccess(new SnifferReporter.SnifferModel("sniffer_module_perm_count", " onCellLocationChanged_sdk"));
            // Unless TriggerConfig allows it at startup, events within mGetCellInfoThreshold ms of
            // construction are ignored; for example, with a 5000 ms threshold, an event 3000 ms
            // after construction returns here.
            if (!TriggerConfig.getInstance().isStartInitGetCellInfo) {
                if ((SystemClock.elapsedRealtime() - mLastGetCellInfoChangeTime < TriggerConfig.getInstance().mGetCellInfoThreshold)) {
                    return;
                }
            }
            //CellLocationChanged事件使用单独的时间戳
            if ((SystemClock.elapsedRealtime() - mLastCellLocationChangeTime < TriggerConfig.getInstance().mCellLocationThreshold)) {
                return;
            }
            LogUtils.d("CellTrigger cellLocationChanged notifyChange");
            cellInfoProvider.getCellInfos();
            triggerBridge.onSignalChange();
            SnifferPreProcessReport.snifferSuccess(new SnifferReporter.SnifferModel("sniffer_module_trigger_entrance", "CellTrigger_onCellLocationChanged"));
            // The time is stamped after the notification, so the next window starts from when this
            // event was handled.
            mLastCellLocationChangeTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            InnerApiTimes.putMap("onServiceStateChanged_sdk", 1);
            SnifferPreProcessReport.snifferSuccess(new SnifferReporter.SnifferModel("sniffer_module_perm_count", " onServiceStateChanged_sdk"));
            if (!TriggerConfig.getInstance().isStartInitGetCellInfo) {
                if ((SystemClock.elapsedRealtime() - mLastGetCellInfoChangeTime < TriggerConfig.getInstance().mGetCellInfoThreshold)) {
                    return;
                }
            }
            //服务状态变化事件使用单独的时间戳
            if ((SystemClock.elapsedRealtime() - mLastServiceStateChangeTime < TriggerConfig.getInstance().mServiceStateThreshold)) {
                return;
            }
            LogUtils.d("CellTrigger serviceStateChanged notifyChange");
            cellInfoProvider.getCellInfos();
            triggerBridge.onSignalChange();
            SnifferPreProcessReport.snifferSuccess(new SnifferReporter.SnifferModel("sniffer_module_trigger_entrance", "CellTrigger_onServiceStateChanged"));
            mLastServiceStateChangeTime = SystemClock.elapsedRealtime();
        }
    }
}
